// Stand-in for com.facebook.share.model.ShareVideoContent (Facebook SDK).
package com.facebook.share.model;

/**
 * Keeps only the video; the SDK's ShareVideoContent also keeps a title, a description and a
 * preview photo.
 */
public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "video " + video;
    }

    public static final class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
