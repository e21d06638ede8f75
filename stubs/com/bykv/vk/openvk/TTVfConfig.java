/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

public class TTVfConfig {
    public static class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
