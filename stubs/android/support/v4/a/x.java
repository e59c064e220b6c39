// Stand-in for the support library's loader manager under its short name: hands on to the
// framework's android.app.LoaderManager.
package android.support.v4.a;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.b.f;

public class x {
    private final LoaderManager manager;

    x(LoaderManager manager) {
        this.manager = manager;
    }

    /** The callbacks of a loader. */
    public interface a_2<D> {
        /** Creates the loader. */
        f<D> a(int id, Bundle args);

        /** Load finished. */
        void a(f<D> loader, D data);

        /** Loader reset. */
        void a(f<D> loader);
    }

    /** Inits a loader. */
    public <D> void a(int id, Bundle args, a_2<D> callbacks) {
        manager.initLoader(id, args, new Callbacks<D>(callbacks));
    }

    /** Restarts a loader. */
    public <D> void b(int id, Bundle args, a_2<D> callbacks) {
        manager.restartLoader(id, args, new Callbacks<D>(callbacks));
    }

    /** Destroys a loader. */
    public void a(int id) {
        manager.destroyLoader(id);
    }

    private static class Callbacks<D> implements LoaderManager.LoaderCallbacks<D> {
        private final a_2<D> callbacks;

        Callbacks(a_2<D> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public Loader<D> onCreateLoader(int id, Bundle args) {
            return callbacks.a(id, args).loader;
        }

        @Override
        public void onLoadFinished(Loader<D> loader, D data) {
            callbacks.a(new f<D>(loader), data);
        }

        @Override
        public void onLoaderReset(Loader<D> loader) {
            callbacks.a(new f<D>(loader));
        }
    }
}
