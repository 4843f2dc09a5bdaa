package com.melleria.sdk.plug.localization;

public final class R {
    private R() {
    }
}
