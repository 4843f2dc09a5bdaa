package com.melleria.sdk.plug.integrity;

public final class R {
    private R() {
    }
}
