package com.brinotia.innotechpush;

/**
 * 接入方可配置的推送地址；未配置时 getPushHost 返回 null，使用 SocketCons 的内置地址
 */
public class PushHostConfig {
    private static PushHost sPushHost;

    public static PushHost getPushHost() {
        return sPushHost;
    }

    public static void setPushHost(PushHost pushHost) {
        sPushHost = pushHost;
    }

    public static class PushHost {
        private final String socketAddress;
        private final String socketTestAddress;
        private final String host;
        private final String testHost;

        public PushHost(String socketAddress, String socketTestAddress, String host, String testHost) {
            this.socketAddress = socketAddress;
            this.socketTestAddress = socketTestAddress;
            this.host = host;
            this.testHost = testHost;
        }

        public String getSocketAddress() {
            return socketAddress;
        }

        public String getSocketTestAddress() {
            return socketTestAddress;
        }

        public String getHost() {
            return host;
        }

        public String getTestHost() {
            return testHost;
        }
    }
}
