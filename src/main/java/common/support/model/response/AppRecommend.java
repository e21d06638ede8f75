/*
 * Serializable record of one recommended app, with its package, description, logos, name, coin
 * reward, download link, event id and rank.
 */
package common.support.model.response;

import java.io.Serializable;

public class AppRecommend implements Serializable {
    public String apkPackage;
    public String appDesc;
    public String appLogo;
    public String appName;
    public int coin;
    public String downloadUrl;
    public int eventId;
    public String greyLogo;
    public int rank;
}
