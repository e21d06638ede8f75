/*
 * Plain holder of a version number, entrance name, icon and resource URL.
 */
package common.support.model.config;

public class AppMakeExpressionConfig {

    public int version;
    public String entranceName;
    public String entranceIcon;
    public String resUrl;
}
