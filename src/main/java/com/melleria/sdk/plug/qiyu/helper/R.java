package com.melleria.sdk.plug.qiyu.helper;

public final class R
{
    private R()
    {
    }
}
