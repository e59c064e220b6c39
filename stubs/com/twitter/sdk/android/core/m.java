// Stand-in for the Twitter SDK's start-up class under its short name: there is no Twitter service
// here, so there is nothing to start.
package com.twitter.sdk.android.core;

import android.content.Context;

public class m {

    public static void a(Context context) {
    }
}
