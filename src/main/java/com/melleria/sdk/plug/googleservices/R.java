package com.melleria.sdk.plug.googleservices;

public final class R {
    private R() {
    }
}
