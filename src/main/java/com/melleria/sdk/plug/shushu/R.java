package com.melleria.sdk.plug.shushu;

public final class R
{
    
    private R()
    {
    }
    
}
