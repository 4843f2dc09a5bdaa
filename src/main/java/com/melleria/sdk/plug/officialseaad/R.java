package com.melleria.sdk.plug.officialseaad;

public final class R {
    private R() {
    }
}
