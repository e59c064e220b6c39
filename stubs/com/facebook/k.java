// Stand-in for the Facebook SDK's start-up class under its short name: there is no Facebook service
// here, so there is nothing to start.
package com.facebook;

import android.content.Context;

public class k {

    public static void a(Context context) {
    }
}
