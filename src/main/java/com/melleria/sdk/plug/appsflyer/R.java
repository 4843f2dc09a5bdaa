package com.melleria.sdk.plug.appsflyer;

public final class R {
    private R() {
    }
}
