/*
 * Holds shared push constants and resolves the socket address and gateway host, picking test or
 * production values from the sDev flag.
 */
package com.brinotia.innotechpush.socket;

import com.brinotia.innotechpush.PushHostConfig;

public class SocketCons {
    //是否使用测试环境
    public static boolean sDev;

    public static final String UNION_PUSH_CHANNEL_SOCKET = "socket";
    public static final String UNION_PUSH_CHANNEL_GETUI = "getui";

    public static final int NOTIFICATION = 0x01;//通知栏类型
    public static final int TRANSMIT = 0x02;//透传模式


    public static final String MSG_XPROCESS_KEY = "PushMessage";

    public static final String UNION_PUSH_IDEMPOTENT_KEY = "idempotent";


    /**
     * Addresses from PushHostConfig are preferred when its host object exists, and the built-in
     * defaults are the fallback. sDev is read on every call, so changing it affects later calls.
     */
    public static String socketAddr() {
        if (PushHostConfig.getPushHost() != null) {
            return sDev ?
                    PushHostConfig.getPushHost().getSocketTestAddress()
                    : PushHostConfig.getPushHost().getSocketAddress();
        }
        // Fallback used while no push host is configured.
        return sDev ? "http://socket-test.example/sockaddr"
                : "http://socket.example/sockaddr";
    }

    public static String host() {
        if (PushHostConfig.getPushHost() != null) {
            return sDev ?
                    PushHostConfig.getPushHost().getTestHost()
                    : PushHostConfig.getPushHost().getHost();
        }
        return sDev ? "gateway-test.example" : "gateway.example";
    }
}
