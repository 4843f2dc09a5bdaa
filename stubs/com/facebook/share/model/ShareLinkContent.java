// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook SDK).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the link URL; the SDK's ShareLinkContent also keeps a quote.
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return "link " + contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
