package com.melleria.sdk.plug.googlestore;

public final class R {
    private R() {
    }
}
