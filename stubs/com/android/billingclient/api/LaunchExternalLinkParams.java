// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the external link launch request.
package com.android.billingclient.api;

import android.net.Uri;

public class LaunchExternalLinkParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setBillingProgram(int billingProgram) {
            return this;
        }

        public Builder setLinkUri(Uri linkUri) {
            return this;
        }

        public Builder setLinkType(int linkType) {
            return this;
        }

        public Builder setLaunchMode(int launchMode) {
            return this;
        }

        public LaunchExternalLinkParams build() {
            return new LaunchExternalLinkParams();
        }
    }
}
