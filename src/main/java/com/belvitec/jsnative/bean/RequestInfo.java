/*
 * Plain request description filled by RequestTypeAdapter. body and headers hold maps, lists or
 * primitive values.
 */
package com.belvitec.jsnative.bean;

public class RequestInfo {
    public String url;
    public String method;
    public Object body;
    public Object headers;
}
