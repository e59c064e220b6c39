// Stand-in for the Facebook SDK's link content under its short name: a link to share.
package com.facebook.d.b;

import android.net.Uri;

public class b_2 {
    public final Uri link;

    private b_2(Uri link) {
        this.link = link;
    }

    /** The builder. */
    public static class a_2 {
        private Uri link;

        /** The link. */
        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        /** Builds the content. */
        public b_2 a() {
            return new b_2(link);
        }
    }
}
