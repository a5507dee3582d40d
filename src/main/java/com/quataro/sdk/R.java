package com.quataro.sdk;

public final class R {
    private R() {

    }
}
