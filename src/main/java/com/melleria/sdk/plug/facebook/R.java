package com.melleria.sdk.plug.facebook;

public final class R {
    private R() {
    }
}
