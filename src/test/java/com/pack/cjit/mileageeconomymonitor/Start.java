/*
 * Runs as a JUnit test but serves as a text dump of the launch screen. It builds MainActivity from
 * the launcher intent and idles the main looper so posted work lands. It then prints each visible
 * TextView of the window and, if one is showing, of the latest dialog. Output goes to standard out
 * only, and nothing is asserted.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as Android does, by its launcher intent, and prints what the screen
 * then shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling first lets posted work, such as the ad failure and loader results, reach the
        // screen before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was shown in this run.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    // Prints the text and hint of every shown TextView, in screen order, but the pager's pages beside
    // the screen
    private static void print(View view) {
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // Skips hidden views and views wholly outside the root's width, which are the pager's
        // pages beside the current one. With width 480, a page at x 480 fails the first bound, and
        // a page at x -480 of width 480 fails the second (0 ≤ 0). Returning here also skips all
        // its children.
        if (!view.isShown() || onScreen[0] >= view.getRootView().getWidth() || onScreen[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String hint = textView.getHint() == null ? "" : "  (hint: " + textView.getHint() + ")";
            System.out.println("  " + textView.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
