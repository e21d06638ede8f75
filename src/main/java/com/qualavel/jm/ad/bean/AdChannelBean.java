/*
 * Holds one ad channel's settings and picks which ad position it uses. dspCode and positionType
 * are stored as strings but exposed as ints through StringUtils.parseInt. The first call to
 * getRequests or getDspPositionCode draws a position from probGroup at random, weighted by
 * probability. It caches that position in curAdPosition, so later reads return the same one.
 * setDspPositionCode replaces it with a fixed position.
 */
package com.qualavel.jm.ad.bean;

import com.qualavel.jm.ad.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 广告渠道管理控制
 * 实例 每个传的类别对应一个dspCode 即为一个广告渠道,可设置对应的基本属性
 * setCoin
 * setDspAppCode
 * setHotStartTime
 * setDspPositionCode
 * setCpcAdType
 */

public class AdChannelBean implements Serializable {
    //创建广告渠道的唯一ID
    private String id;
    //传给广告渠道的类型 可取AdChannelType
    private String dspCode;
    //cpc广告类型
    private int cpcAdType = 3;
    //广告位类型  可取AdRequestType
    private String positionType;
    //概率
    private String probability;
    //概率的一组广告位
    private List<AdPositionBean> probGroup;

    //广点通唯一ID
    private String gdtAdId;

    //是否是二跳广告
    private int secondStayStatus;
    //渠道应用代码
    private String dspAppCode;
    //热启动时间
    private String hotStartTime;
    //具体广告金币数
    private int coin;
    //是否是本地代替广告 0
    private boolean isLocalAd;

    //当前概率需要使用那个广告位
    private AdPositionBean curAdPosition;

    public void setGdtAdId(String gdtAdId) {
        this.gdtAdId = gdtAdId;
    }

    public String getGdtAdId() {
        return gdtAdId;
    }

    /**
     * Only dspCode is set here. Every other field keeps its default, with cpcAdType at 3, until
     * its setter runs.
     */
    public AdChannelBean(String dspCode) {
        this.dspCode = dspCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The stored string is parsed on every read, so the int setter and a string from the
     * constructor come out the same way.
     */
    public int getDspCode() {
        return StringUtils.parseInt(dspCode);
    }

    public void setDspCode(int dspCode) {
        this.dspCode = String.valueOf(dspCode);
    }

    public int getPositionType() {
        return StringUtils.parseInt(positionType);
    }

    public void setPositionType(int positionType) {
        this.positionType = String.valueOf(positionType);
    }

    public void setLocalAd(boolean localAd) {
        isLocalAd = localAd;
    }

    /**
     * Returns the flag as the string "1" or "0" rather than as a boolean.
     */
    public String isLocalAd() {
        return isLocalAd ? "1" : "0";
    }

    /**
     * On first use this draws the position that getDspPositionCode will also return. With a null
     * or empty probGroup, the drawn position is a new AdPositionBean whose requests string is
     * null.
     */
    public int getRequests() {
        if (curAdPosition == null) {
            curAdPosition = calRandom(probGroup);
        }
        return StringUtils.parseInt(curAdPosition.getRequests());
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    /**
     * Shares curAdPosition with getRequests, so the code and the request count always come from
     * the same draw.
     */
    public String getDspPositionCode() {
        if (curAdPosition == null) {
            curAdPosition = calRandom(probGroup);
        }
        return curAdPosition.getDspPositionCode();
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public String getDspAppCode() {
        return dspAppCode;
    }

    public void setDspAppCode(String dspAppCode) {
        this.dspAppCode = dspAppCode;
    }

    public String getHotStartTime() {
        return hotStartTime;
    }

    public void setHotStartTime(String hotStartTime) {
        this.hotStartTime = hotStartTime;
    }

    public List<AdPositionBean> getProbGroup() {
        return probGroup;
    }

    /**
     * curAdPosition is not cleared here, so a position drawn before this call stays in use.
     */
    public void setProbGroup(List<AdPositionBean> probGroup) {
        this.probGroup = probGroup;
    }

    public int getCpcAdType() {
        return cpcAdType;
    }

    public void setCpcAdType(int cpcAdType) {
        this.cpcAdType = cpcAdType;
    }

    //指定固定广告位
    public void setDspPositionCode(String dspPositionCode) {
        // Overwrites any drawn position with a fixed one: requests "1" and probability "1.00".
        // Later reads therefore skip calRandom.
        this.curAdPosition = new AdPositionBean();
        this.curAdPosition.setDspPositionCode(dspPositionCode);
        this.curAdPosition.setRequests("1");
        this.curAdPosition.setProbability("1.00");
    }

    /**
     * True only when secondStayStatus equals 1; any other value gives false.
     */
    public boolean isSecondStayAd() {
        return secondStayStatus == 1;
    }

    /**
     * Each weight is divided by the sum of all weights, and the shares are added up until the
     * total passes a random value in [0,1). Example: weights "1" and "3" give shares 0.25 and
     * 0.75. A random value of 0.6 is above 0.25 and below 1.0, so the second position is returned.
     */
    private AdPositionBean calRandom(List<AdPositionBean> adPositionBeans) {
        if (adPositionBeans == null || adPositionBeans.isEmpty()) {
            return new AdPositionBean();
        }
        double random = Math.random();
        // A zero total is replaced by 1, so the division never divides by zero.
        double probabilityTotal = getTotalProbability(adPositionBeans) == 0 ? 1 : getTotalProbability(adPositionBeans);
        double counter = 0;
        for (int i = 0; i < adPositionBeans.size(); i++) {
            AdPositionBean it = adPositionBeans.get(i);
            double probability = StringUtils.parseDouble(it.getProbability()) / probabilityTotal;
            // counter only grows while random is above it. A random value of exactly 0.0 therefore
            // never enters this branch.
            if (random > counter) {
                counter += probability;
                if (random < counter) {
                    return it;
                }
            }
        }
        // Fallback when no share range contained the random value. For example, when all weights
        // are 0, every share is 0 and counter stays at 0, so the first position is returned.
        return adPositionBeans.get(0);
    }

    /**
     * Adds up the parsed probability of every position. calRandom uses this sum as the divisor
     * that normalises the weights.
     */
    private double getTotalProbability(List<AdPositionBean> adPositionBeans) {
        double probabilityTotal = 0;
        for (AdPositionBean it : adPositionBeans) {
            probabilityTotal += StringUtils.parseDouble(it.getProbability());
        }
        return probabilityTotal;
    }

    @Override
    public String toString() {
        // Lists only five fields. The chosen position, coin and the rest are left out.
        return "AdChannelBean{" +
                "id=" + id +
                ";dspCode=" + dspCode +
                ";positionType=" + positionType +
                ";probability=" + probability +
                ";dspAppCode=" + dspAppCode +
                "}";
    }
}
