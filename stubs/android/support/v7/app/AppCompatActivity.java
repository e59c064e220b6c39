// Stand-in for the support library's AppCompatActivity: a fragment-holding framework activity.
package android.support.v7.app;

import android.support.v4.a.k;
import android.support.v4.a.o;

public class AppCompatActivity extends k {

    public o getSupportFragmentManager() {
        return e();
    }
}
