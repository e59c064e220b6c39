// Stand-in for the Facebook SDK's callback manager under its short name: no Facebook screen
// returns results here, so a result changes nothing.
package com.facebook;

import android.content.Intent;

public class e {

    /** Makes callback managers. */
    public static class a_2 {
        public static e a() {
            return new e();
        }
    }

    /** Takes an activity result. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
