package com.melleria.sdk.plug.ipanalyze;

public final class R {
    private R() {
    }
}
