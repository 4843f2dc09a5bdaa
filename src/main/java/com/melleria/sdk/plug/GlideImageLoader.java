package com.melleria.sdk.plug;

import android.app.Application;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader QiyuHelper hands to Qiyu's customer service (Unicorn.config). The service asks it
 * for nothing it needs here, so it holds nothing.
 */
public class GlideImageLoader implements UnicornImageLoader {

    public GlideImageLoader(Application application) {
    }
}
