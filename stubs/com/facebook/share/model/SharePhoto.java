// Stand-in for com.facebook.share.model.SharePhoto (Facebook SDK): a bitmap or an image URI.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Keeps only a bitmap and an image URI; the SDK's SharePhoto also keeps a caption and a
 * user-generated flag.
 */
public final class SharePhoto {
    private final Bitmap bitmap;
    private final Uri imageUrl;

    private SharePhoto(Bitmap bitmap, Uri imageUrl) {
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return imageUrl != null ? String.valueOf(imageUrl) : "bitmap " + bitmap;
    }

    public static final class Builder {
        private Bitmap bitmap;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, imageUrl);
        }
    }
}
