package com.melleria.sdk.plug.systemsocial;

public final class R
{
    private R()
    {
    }

    public static final class xml {
        public static int file_paths_share_img = 2132148228;
        public static int lt_share_file_paths = 2132148230;

        private xml()
        {
        }
    }
}
