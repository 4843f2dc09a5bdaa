// Stand-in for com.facebook.share.model.ShareVideo (Facebook SDK): a local video.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only the local video URI, which toString prints.
 */
public final class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public String toString() {
        return String.valueOf(localUrl);
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
