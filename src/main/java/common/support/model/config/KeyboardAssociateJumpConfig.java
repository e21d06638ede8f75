/*
 * Jump settings, all kept as strings, including targetType and fullScreen.
 */
package common.support.model.config;

public class KeyboardAssociateJumpConfig {

    public String cover;
    public String title;
    public String targetType;
    public String targetValue;
    public String fullScreen;

}
