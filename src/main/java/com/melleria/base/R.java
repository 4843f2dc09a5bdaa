package com.melleria.base;

public final class R {
    private R() {
    }
}
