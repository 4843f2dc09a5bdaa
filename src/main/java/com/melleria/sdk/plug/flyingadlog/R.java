package com.melleria.sdk.plug.flyingadlog;

public final class R {
    private R() {
    }
}
