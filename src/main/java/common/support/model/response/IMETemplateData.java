/*
 * Keyboard template payload gathering an ad input word and its material, a banner image and link,
 * the phrase template style, popup data, an emoji keyword filter, image lists and sensitive words;
 * fullScreen starts at 1 unless assigned.
 */
package common.support.model.response;

import common.support.share.bean.IMEExpressionData;

import java.util.List;

public class IMETemplateData {

    /*
     * 键盘模版返回参数
     */

    /**
     * 广告fetchAd输入词
     */
    public String adWord;

    /**
     * 广告月动输入词接口返回
     */
    public JddAdKeyboardWordData adWordMaterial;

    public int bannerCorpusId;
    /**
     * 键盘提示条图片
     */
    public String bannerImageUrl;

    /**
     * 键盘提示条链接
     */
    public String bannerRedirectUrl;

    /**
     * 语盒模版类型 0-自由模版；1-生肖模版；2-输入热词模版
     */
    public int corpusStyle;

    /**
     * 弹窗提示
     */
    public IDolDetailMode idolPopup;

    /**
     * 是否全屏展示 0:非全屏 1:全屏
     */
    public int fullScreen = 1;

    /**
     * 表情app入口图片
     */
    public String hotKeywordImgUrl;

    /**
     * 获取表情包模块过滤关键字
     */
    public String filterEmojiKeyword;

    /**
     * 图文区数据
     */
    public List<IMEExpressionData> images;

    /**
     * 返回来自主服务器等的敏感词列表
     */
    public List<String> sensitiveWords;

    /**
     * 是否需要弹窗提示， 0:不需要 1:需要 ,为空则不需要，废弃
     */
    public int shouldPromptTemplate;

    /**
     *  1:请求语盒图片词库  0:不请求语盒图片词库，废弃
     */
    public int shouldSearchCorpus;

    public int targetType;
    public String title;

    /**
     * A second image list of the same type, kept separate from images.
     */
    public List<IMEExpressionData> userImages;
}
