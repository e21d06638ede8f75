/*
 * One key-value configuration item with a remark, listed by ModuleConfigResponse.
 */
package common.support.model.config;

public class ItemConfig {

    public String key;
    public String value;
    public String remark;

}
