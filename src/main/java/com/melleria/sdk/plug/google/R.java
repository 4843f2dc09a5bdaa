package com.melleria.sdk.plug.google;

public final class R {
    private R() {
    }
}
