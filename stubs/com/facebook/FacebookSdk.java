// Stand-in for the Facebook SDK's start-up class: there is no Facebook service here, so there is
// nothing to start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
