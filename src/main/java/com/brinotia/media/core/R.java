package com.brinotia.media.core;

public final class R {
}
