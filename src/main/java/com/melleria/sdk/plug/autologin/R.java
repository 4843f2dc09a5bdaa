package com.melleria.sdk.plug.autologin;

public final class R {
    private R() {
    }
}
