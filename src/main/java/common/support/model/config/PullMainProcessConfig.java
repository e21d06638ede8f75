package common.support.model.config;

/**
 * 进程拉活配置
 */

public class PullMainProcessConfig {

    public String mainSwitch;
    /**
     * cron is an int while both switches are Strings, so compare the switches as text.
     */
    public int cron;
    public String oppoSwitch;

}
