/*
 * Ad data for a keyboard input word: app name and package, trigger text, click and show limits,
 * material id and image, plus a PnWxIndexConfig.
 */
package common.support.model.response;

import common.support.model.config.PnWxIndexConfig;

public class JddAdKeyboardWordData {
    /**
     * 输入法广告数据
     */
    public String appName;
    public String appPackage;
    //搜索关键字
    public String inputText;
    public int limitClick;
    public int limitShow;
    /**
     * 广告后台生成的 ID ，点击，展示上报，自动生成
     */
    public String materialAppid;
    public MaterialInfo materialInfo;
    public PnWxIndexConfig pnWxIndexConfig;

    /**
     * Static nested, so it can be built without an outer instance.
     */
    public static class MaterialInfo {

        public int height;
        //广告后台生成的 ID ，点击，展示上报，自动生成
        public long imgId;
        public String imgUrl;
        public int width;
    }
}
