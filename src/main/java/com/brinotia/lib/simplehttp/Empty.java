package com.brinotia.lib.simplehttp;

/** Placeholder body that is serialized as an empty JSON object when a request has no data. */
public class Empty {}
