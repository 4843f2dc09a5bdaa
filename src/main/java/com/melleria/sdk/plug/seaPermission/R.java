package com.melleria.sdk.plug.seaPermission;

public final class R
{
    
    private R()
    {
    }
}
