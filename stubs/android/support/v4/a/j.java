// Stand-in for the support library's fragment under its short name: hands each call on to the
// framework's android.app.Fragment.
package android.support.v4.a;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    /** Its activity. */
    public final android.app.Activity j() {
        return getActivity();
    }

    /** Its context. */
    public final Context i() {
        return getContext();
    }

    /** A string resource. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** Starts an activity. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** Its loader manager. */
    public final x r() {
        return new x(getLoaderManager());
    }

    /** The fragment manager that holds it. */
    public final o l() {
        return new o(getFragmentManager());
    }

    /** Its view. */
    public final View s() {
        return getView();
    }

    /** Creates the view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Start. */
    public void d() {
        super.onStart();
    }

    /** Stop. */
    public void e() {
        super.onStop();
    }

    /** Resume. */
    public void t() {
        super.onResume();
    }

    /** Pause. */
    public void u() {
        super.onPause();
    }

    /** An activity result. */
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart() {
        d();
    }

    @Override
    public final void onStop() {
        e();
    }

    @Override
    public final void onResume() {
        t();
    }

    @Override
    public final void onPause() {
        u();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }
}
