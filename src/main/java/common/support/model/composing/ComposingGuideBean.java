/*
 * Holds one input-guide entry with show and click limits and weighted text variants. canShow()
 * checks both limits against the counters, show() adds one to showedCount, and getShowText() picks
 * a variant by weight and caches the pick in showTextBean.
 */
package common.support.model.composing;

import java.util.List;
import java.util.Random;

/**
 * 输入引导实体类
 */

public class ComposingGuideBean {

    public static final int TYPE_OUTER_APP = 7;
    public int id;
    public int showCount;
    public int clickCount;
    public int showedCount = 0;
    public int clickedCount = 0;
    public boolean isDspAd;
    public String packageName;
    public String adPackageName;//广告包名
    public int scene;
    public String text;
    public List<GuideTextBean> textVoList;
    public int targetType;
    public String targetValue;
    public String dspPositionCode;

    public GuideTextBean showTextBean;


    public ComposingGuideBean() {
    }

    public void show() {
        showedCount++;
    }

    /**
     * A limit above zero caps its counter, a negative limit means unlimited, and zero blocks the
     * entry. For example, showCount 3 with showedCount 3 returns false.
     */
    public boolean canShow() {
        //是否可以点击
        boolean canClick = (clickCount > 0 && clickedCount < clickCount) || clickCount < 0;
        //是否可以展示
        boolean canShow = (showCount > 0 && showedCount < showCount) || showCount < 0;
        return canClick && canShow;
    }

    public boolean isOuterType() {
        return targetType == TYPE_OUTER_APP;
    }

    public GuideTextBean getShowText() {
        showTextBean = null;
        if (textVoList != null) {
            if (textVoList.size() == 1) {
                showTextBean = textVoList.get(0);
            } else if (textVoList.size() > 1) {
                //计算总权重
                int totalRate = 0;
                for (GuideTextBean bean :
                        textVoList) {
                    totalRate += bean.rate;
                }
                // Each variant owns a half-open slice of [0, totalRate). With rates 1 and 3, a
                // draw of 0 picks the first and 1 to 3 the second. totalRate must be positive or
                // nextInt throws.
                int currentRate = new Random().nextInt(totalRate);
                int startRate = 0;
                int endRate = 0;
                for (int i = 0; i < textVoList.size(); i++) {
                    endRate += textVoList.get(i).rate;
                    if (currentRate >= startRate && currentRate < endRate) {
                        showTextBean = textVoList.get(i);
                        break;
                    }
                    startRate += textVoList.get(i).rate;
                }
            }
        }

        return showTextBean;
    }
}
