package com.melleria.sdk.plug.guestlogin;

public final class R {
    private R() {
    }
}
