/*
 * Keeps one mutable configuration object per supported platform in a static map filled at class
 * load. Setters write app ids, secrets, keys and FileProvider authorities into those objects.
 * WeChat setters write both WEIXIN and WEIXIN_CIRCLE, and QQ setters write both QQ and QZONE, so
 * each pair receives the same values from one setter call. getPlatformConfig hands out the stored
 * instance itself, which LoginXShare passes to handler onCreate.
 */
package com.jk.lgxs;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {


    /**
     * Public and non-final, so code outside the class can replace or edit entries. DINGTALK,
     * WXWORK and MOMO have no entry and map to null.
     */
    public static Map<PlatformType, Platform> configs;

    static {
        configs = new HashMap<>();
        // Each type gets its own instance even when two types share a class, which is why every
        // setter writes both entries of a pair.
        configs.put(PlatformType.WEIXIN, new WeiXin(PlatformType.WEIXIN));
        configs.put(PlatformType.WEIXIN_CIRCLE, new WeiXin(PlatformType.WEIXIN_CIRCLE));
        configs.put(PlatformType.QQ, new QQ(PlatformType.QQ));
        configs.put(PlatformType.QZONE, new QQ(PlatformType.QZONE));
        configs.put(PlatformType.SINA_WB, new SinaWB(PlatformType.SINA_WB));
    }

    /**
     * 设置微信的 appid
     *
     * @param appId appId
     */
    public static void setWeiXin(String appId) {
        ((WeiXin) configs.get(PlatformType.WEIXIN)).appId = appId;
        ((WeiXin) configs.get(PlatformType.WEIXIN_CIRCLE)).appId = appId;
    }

    /**
     * 设置微信的 appid和secret
     *
     * @param appId  appId
     * @param secret secret
     */
    public static void setWeiXin(String appId, String secret) {
        ((WeiXin) configs.get(PlatformType.WEIXIN)).appId = appId;
        ((WeiXin) configs.get(PlatformType.WEIXIN)).appSecret = secret;
        ((WeiXin) configs.get(PlatformType.WEIXIN_CIRCLE)).appId = appId;
        ((WeiXin) configs.get(PlatformType.WEIXIN_CIRCLE)).appSecret = secret;
    }


    /**
     * 设置是否打印log
     *
     * @param isLog isLog
     */
    public static void isLog(boolean isLog) {
        // Only flips the global LogConfig.isLog flag; nothing is stored in configs.
        LogConfig.isLog = isLog;
    }


    /**
     * 设置QQ的 appid
     *
     * @param appId appId
     */
    public static void setQQ(String appId) {
        ((QQ) configs.get(PlatformType.QQ)).appId = appId;
        ((QQ) configs.get(PlatformType.QZONE)).appId = appId;
    }

    /**
     * 设置QQ的 appid和secret
     *
     * @param appId  appId
     * @param secret secret
     */
    public static void setQQ(String appId, String secret) {
        ((QQ) configs.get(PlatformType.QQ)).appId = appId;
        ((QQ) configs.get(PlatformType.QQ)).appSecret = secret;
        ((QQ) configs.get(PlatformType.QZONE)).appId = appId;
        ((QQ) configs.get(PlatformType.QZONE)).appSecret = secret;
    }

    /**
     * 设置QQ的 appid、secret 和 FileProvider中的authorities
     *
     * @param appId       appId
     * @param secret      secret
     * @param authorities FileProvider 中的 authorities
     */
    public static void setQQ(String appId, String secret, String authorities) {
        ((QQ) configs.get(PlatformType.QQ)).appId = appId;
        ((QQ) configs.get(PlatformType.QQ)).appSecret = secret;
        ((QQ) configs.get(PlatformType.QQ)).authorities = authorities;
        ((QQ) configs.get(PlatformType.QZONE)).appId = appId;
        ((QQ) configs.get(PlatformType.QZONE)).appSecret = secret;
        ((QQ) configs.get(PlatformType.QZONE)).authorities = authorities;
    }

    /**
     * 设置微博的 appKey
     *
     * @param appKey appKey
     */
    public static void setSinaWB(String appKey) {
        ((SinaWB) configs.get(PlatformType.SINA_WB)).appKey = appKey;
    }

    /**
     * 获取Platform 配置
     *
     * @param setType setType
     * @return Platform
     */
    public static Platform getPlatformConfig(PlatformType setType) {
        // Returns the shared instance, or null for a type without an entry. Because the instance
        // is shared, callers see changes made by later setter calls.
        return configs.get(setType);
    }

    /**
     * Common read view of a platform entry. Each implementation returns null for values it does
     * not hold.
     */
    public interface Platform {
        /**
         * 获取平台名字
         *
         * @return PlatformType
         */
        PlatformType getName();

        /**
         * 获取 appid
         *
         * @return appid
         */
        String getAppId();

        /**
         * 获取 appSecret
         *
         * @return appSecret
         */
        String getAppSecret();


        /**
         * Only QQ returns a stored value here; WeiXin and SinaWB always return null.
         */
        String getAuthorities();
    }


    /**
     * WeChat entry. appId and appSecret stay null until a setWeiXin overload runs, and
     * setWeiXin(String) leaves appSecret as it was.
     */
    public static class WeiXin implements Platform {

        /**
         * Records which PlatformType this instance was stored under, since WEIXIN and
         * WEIXIN_CIRCLE share this class.
         */
        private final PlatformType media;

        public String appId = null;
        /**
         * appSecret 用于授权登陆
         */
        public String appSecret = null;

        public WeiXin(PlatformType platform) {
            this.media = platform;
        }


        @Override
        public PlatformType getName() {
            return this.media;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public String getAuthorities() {
            return null;
        }
    }

    /**
     * QQ entry. authorities is set only by the three-argument setQQ, and the shorter overloads
     * leave untouched any fields they do not take.
     */
    public static class QQ implements Platform {

        /*
         * 分类
         */
        private final PlatformType media;
        /**
         * appId
         */
        public String appId = null;
        /**
         * appSecret
         */
        public String appSecret = null;
        /**
         * target的authorities
         */
        public String authorities;


        public QQ(PlatformType type) {
            this.media = type;
        }

        @Override
        public PlatformType getName() {
            return this.media;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public String getAuthorities() {
            return authorities;
        }
    }


    /**
     * 新浪微博配置
     */
    public static class SinaWB implements Platform {
        /*
         * 分类
         */
        private final PlatformType media;
        /**
         * appKey
         */
        public String appKey = null;

        public SinaWB(PlatformType type) {
            this.media = type;
        }

        @Override
        public PlatformType getName() {
            return this.media;
        }

        /**
         * For this type appKey is readable only through the public field, since getAppId and
         * getAppSecret return null.
         */
        @Override
        public String getAppId() {
            return null;
        }

        @Override
        public String getAppSecret() {
            return null;
        }

        @Override
        public String getAuthorities() {
            return null;
        }
    }


}
