/*
 * Shared result codes for bridge responses, in HTTP-like hundreds.
 */
package com.belvitec.jsnative.api;

public interface JsResponseCode {
    int JS_CODE_SUCCESS = 200;
    int JS_CODE_CANCEL = 300;
    int JS_CODE_FAIL = 400;
}
