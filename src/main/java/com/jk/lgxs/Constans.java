package com.jk.lgxs;

/**
 * Holds shared keys; AUTH_CODE_KEY names the authorization code entry.
 */
public final class Constans {
    /**
     * 认证授权的 code key
     */
    public final static String AUTH_CODE_KEY = "code";
}
