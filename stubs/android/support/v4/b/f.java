// Stand-in for the support library's loader under its short name: holds the framework's
// android.content.Loader that does the work.
package android.support.v4.b;

import android.content.Loader;

public class f<D> {
    public final Loader<D> loader;

    public f(Loader<D> loader) {
        this.loader = loader;
    }
}
