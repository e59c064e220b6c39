// Stand-in for the Facebook SDK's share dialog under its short name: hands the link on as an
// Android share intent started from the fragment.
package com.facebook.d.c;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.d.b.b_2;

public class a_2 {
    private final Fragment fragment;

    public a_2(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Whether it can show that kind of content: link content only. */
    public static boolean a(Class<?> contentType) {
        return b_2.class.equals(contentType);
    }

    /** Shows the content. */
    public void a(b_2 content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.link.toString());
        fragment.startActivity(intent);
    }
}
