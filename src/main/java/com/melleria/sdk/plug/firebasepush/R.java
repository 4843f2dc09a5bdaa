package com.melleria.sdk.plug.firebasepush;

public final class R {
    private R() {
    }
}
