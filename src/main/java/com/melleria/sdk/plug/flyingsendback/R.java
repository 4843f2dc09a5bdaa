package com.melleria.sdk.plug.flyingsendback;

public final class R {
    private R() {
    }
}
