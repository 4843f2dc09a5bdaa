package com.melleria.sdk.plug.device;

public final class R {
    private R() {
    }
}
