package com.melleria.sdk.plug.flyingpayperf;

public final class R {
    private R() {
    }
}
