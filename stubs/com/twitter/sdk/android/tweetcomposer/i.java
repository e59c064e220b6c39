// Stand-in for the Twitter SDK's tweet composer under its short name: hands the text and the image
// on as an Android share intent, so the user's share target gets them.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class i {

    /** The composer's builder. */
    public static class a_2 {
        private final Context context;
        private String text;
        private Uri image;

        public a_2(Context context) {
            this.context = context;
        }

        /** The text. */
        public a_2 a(String text) {
            this.text = text;
            return this;
        }

        /** An image. */
        public a_2 a(Uri image) {
            this.image = image;
            return this;
        }

        /** Shows the composer. */
        public void d() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(image == null ? "text/plain" : "image/*");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
            }
            context.startActivity(intent);
        }
    }
}
