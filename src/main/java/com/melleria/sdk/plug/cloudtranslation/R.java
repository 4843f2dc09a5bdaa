package com.melleria.sdk.plug.cloudtranslation;

public final class R {
    private R() {
    }
}
