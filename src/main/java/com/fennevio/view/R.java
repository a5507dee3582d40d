package com.fennevio.view;

public final class R {
    private R() {
    }
}
