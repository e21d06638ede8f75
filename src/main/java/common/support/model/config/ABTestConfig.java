/*
 * Builds a comma-separated tag string of four experiment keys, each spelled like a field of
 * ABTestConfigBean.
 */
package common.support.model.config;

public class ABTestConfig {

    public static String getABTestTag() {
        StringBuilder sb = new StringBuilder();
        sb.append("exper_app_content_guide");
        sb.append(",");
        sb.append("exper_app_feeds_detail");
        sb.append(",");
        sb.append("exper_keyboard_expression_ad");
        sb.append(",");
        sb.append("exper_keyboard_local_ad");
        return sb.toString();
    }
}
