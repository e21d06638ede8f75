/*
 * Holds a speech access token and its expiry, which AliSpeechHelper treats as seconds.
 */
package com.ali.speech;

public class AliToken {
    public String token;
    public long expireTime;
}
