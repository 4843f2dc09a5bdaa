package com.melleria.overseas;

public final class R {
    private R(){}
}
