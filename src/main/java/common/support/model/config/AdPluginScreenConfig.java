/*
 * Plain holder of an enable flag and a hot-start open-screen interval.
 */
package common.support.model.config;

public class AdPluginScreenConfig {

    public int hotStartOpenScreenInterval;
    public int enable;
}
