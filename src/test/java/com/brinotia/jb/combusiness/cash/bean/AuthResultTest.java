package com.brinotia.jb.combusiness.cash.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The wallet's authorisation answer is read the way the withdraw channel checks it: status, code, auth code, user. */
public class AuthResultTest {

    @Test
    public void fieldsComeFromTheResultString() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "success=true&auth_code=\"A1\"&result_code=200&user_id=2088");
        AuthResult result = new AuthResult(raw, true);
        assertEquals("9000", result.getResultStatus());
        assertEquals("200", result.getResultCode());
        assertEquals("A1", result.getAuthCode());
        assertEquals("2088", result.getUserId());
    }

    @Test
    public void cancelledAuthorisationHasNoCode() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        AuthResult result = new AuthResult(raw, true);
        assertEquals("6001", result.getResultStatus());
        assertNull(result.getResultCode());
        assertNull(result.getUserId());
    }
}
