package com.melleria.sdk.plug.aliseanetwork;

public final class R {
    private R() {
    }
}
