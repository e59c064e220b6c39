/*
 * Drives MainActivity under Robolectric and checks what the user sees and what gets stored: the
 * three tabs and first page on launch, the greeting dialog, the menu actions, and the rate prompt
 * on back press. The rate-prompt tests share one state: the rater SharedPreferences, whose
 * launch_count and date_firstlaunch are written just before a back press to pick the case. Dialogs
 * are compared through ShadowDialog.getLatestDialog. When a step opens no new dialog, the older
 * one stays "latest", so comparing against it shows that nothing new appeared.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ScreenTestBase {

    /**
     * Checks the rate button of a dialog: it must carry the given label, start a VIEW intent whose
     * URI uses the market scheme, and close the dialog.
     */
    private void assertOpensStoreListing(MainActivity activity, Dialog dialog, String buttonText) {
        Button button = dialog.findViewById(R.id.rate_button_dialog);
        assertEquals(buttonText, button.getText().toString());
        button.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only activities started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launchShowsThreeTabsHidesBannerAndGreetsFirstLaunch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = start(MainActivity.class, launch).get();

        ViewGroup tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Calculator", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Summary", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Average", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(page(activity, 0).isShown());
        // The AdView under stubs answers every load with "no fill" in a posted callback, and start
        // idles the main looper afterwards, so the banner is checked after that failure has been
        // delivered.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertOpensStoreListing(activity, dialog, context.getString(R.string.visit_listing));
    }

    @Test
    public void noGreetingOnceLaunchesAreCounted() {
        // A stored launch_count of 1 is enough to stop the greeting, so no dialog is shown at all.
        raterPrefs().edit().putLong("launch_count", 1).commit();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsAndFromExtraChooseThePage() {
        MainActivity activity = startMain();
        tapTab(activity, 2);
        assertTrue(page(activity, 2).isShown());
        // Moving from page 0 to page 2 detaches page 0's fragment instead of keeping it attached.
        assertTrue(pageFragment(activity, 0).isDetached());

        // The "from" extra picks the start page: 1 opens on Summary and marks its tab.
        Intent intent = new Intent(context, MainActivity.class).putExtra("from", 1);
        MainActivity fromSummary = start(MainActivity.class, intent).get();
        assertEquals(1, ((ViewPager) fromSummary.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((ViewGroup) fromSummary.findViewById(R.id.sliding_tabs)).getChildAt(1).isSelected());
    }

    @Test
    public void aboutMenuShowsInfoDialogWithRateButton() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_info);
        assertOpensStoreListing(activity, ShadowDialog.getLatestDialog(),
                context.getString(R.string.rate_title_button_dialog_rate));
    }

    @Test
    public void feedbackMenuMailsTheVersionOnlyWhenAMailAppResolves() throws Exception {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        // No installed app answers a mailto SENDTO, so the feedback item starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // The fake mail app makes the mailto intent resolve, so the second tap starts it.
        installApp("org.example.mail", filter);
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:" + context.getString(R.string.my_email), mail.getDataString());
        // The mail body must contain the app's version name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("2.03-free"));
    }

    @Test
    public void backPressCountsTheLaunchAndFinishes() {
        MainActivity activity = startMain();
        // With empty rater prefs, a back press counts the launch (0 becomes 1), records a
        // first-launch time and finishes without a prompt.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, raterPrefs().getLong("launch_count", 0));
        assertTrue(raterPrefs().getLong("date_firstlaunch", 0) > 0);
    }

    /**
     * Seeds the rater prefs and presses back. Example: daysAgo 8 stores now − 8 × 86,400,000 = now
     * − 691,200,000 ms. The latest dialog is returned, which is an older one if the press showed
     * nothing.
     */
    private Dialog backPressAfterWait(MainActivity activity, long launchCount, long daysAgo) {
        long day = 24L * 60 * 60 * 1000;
        raterPrefs().edit().putLong("launch_count", launchCount)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * day).commit();
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptWaitsForTheFourthLaunchAndTheDays() {
        MainActivity activity = startMain();
        Dialog greeting = ShadowDialog.getLatestDialog();
        // One stored launch plus 8 days shows no prompt, so the greeting is still the latest
        // dialog.
        assertEquals(greeting, backPressAfterWait(activity, 1, 8));
        // Three launches but only 6 days still shows no prompt.
        assertEquals(greeting, backPressAfterWait(startMain(), 3, 6));

        MainActivity prompted = startMain();
        // Three launches and 8 days shows the prompt. The back press is then held: the activity
        // keeps running.
        Dialog rate = backPressAfterWait(prompted, 3, 8);
        assertTrue(rate.isShowing());
        assertFalse(prompted.isFinishing());
        assertEquals(3, raterPrefs().getLong("launch_count", 0));
        // The default -1 is not returned, so the first-launch key is stored and holds 0 after the
        // prompt. The launch count stays at 3.
        assertEquals(0, raterPrefs().getLong("date_firstlaunch", -1));
    }

    @Test
    public void rateLaterAndNeverSetTheNextPromptAndFinish() {
        MainActivity activity = startMain();
        backPressAfterWait(activity, 3, 8).findViewById(R.id.rate_button_dialog).performClick();
        // Rate stores daysUntil 30, opens the store listing and finishes.
        assertEquals(30, raterPrefs().getLong("daysUntil", 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        activity = startMain();
        backPressAfterWait(activity, 3, 8).findViewById(R.id.later_button_dialog).performClick();
        // Later stores daysUntil 1.
        assertEquals(1, raterPrefs().getLong("daysUntil", 0));
        assertTrue(activity.isFinishing());

        activity = startMain();
        Dialog never = backPressAfterWait(activity, 3, 8);
        never.findViewById(R.id.never_button_dialog).performClick();
        assertTrue(raterPrefs().getBoolean("dontshowagain", false));
        assertTrue(activity.isFinishing());

        activity = startMain();
        // After Never, no new dialog appears. The stored launch_count also keeps the greeting
        // away, so the Never dialog stays latest, and back press finishes at once.
        assertEquals(never, backPressAfterWait(activity, 3, 8));
        assertTrue(activity.isFinishing());
    }
}
