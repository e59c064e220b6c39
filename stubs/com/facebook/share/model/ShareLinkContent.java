// Stand-in for the Facebook SDK's link content: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    /** The builder. */
    public static final class Builder {
        private Uri link;

        /** The link. */
        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        /** Builds the content. */
        public ShareLinkContent build() {
            return new ShareLinkContent(link);
        }
    }
}
