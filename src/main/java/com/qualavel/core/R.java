package com.qualavel.core;

public final class R {

    private R() {
    }
}
