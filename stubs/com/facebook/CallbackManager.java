// Stand-in for the Facebook SDK's callback manager: no Facebook screen returns results here, so a
// result changes nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Takes an activity result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Makes callback managers. */
    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
