package com.melleria.sdk.plug.community;

public final class R {
    private R() {
    }
}
