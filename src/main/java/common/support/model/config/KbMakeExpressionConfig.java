/*
 * Plain holder of a keyboard entrance name and icon.
 */
package common.support.model.config;

public class KbMakeExpressionConfig {
    public String entranceName;
    public String entranceIcon;
}
