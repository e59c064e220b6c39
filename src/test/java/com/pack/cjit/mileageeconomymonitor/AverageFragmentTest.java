/*
 * Drives the averages page, tab 2 of MainActivity, through Robolectric. Each test first writes
 * rows through the provider, then starts MainActivity and opens the tab, so the page has those
 * rows when first shown. The activity field keeps the started activity so that tests can switch
 * tabs and read pages later. The assertions cover the overall, per-company and ranking choices of
 * average_spinner, the empty view, and the intents sent by the share buttons.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AverageFragmentTest extends ScreenTestBase {
    private MainActivity activity;

    /**
     * The sums below show the arguments are time, distance, price, litres and company: totals are
     * 1000 km, 150 $ and 91 L; Alpha has 600 km for 100 $, Beta 300 for 30, and Gamma 100 for 20.
     */
    private View openAverages() {
        insertEntry(1_000_000L, 400, 60, 40, "Alpha");
        insertEntry(2_000_000L, 300, 30, 25, "Beta");
        insertEntry(3_000_000L, 100, 20, 10, "Gamma");
        insertEntry(4_000_000L, 200, 40, 16, "Alpha");
        return openAverageTab();
    }

    private View openAverageTab() {
        activity = startMain();
        tapTab(activity, 2);
        return page(activity, 2);
    }

    /**
     * Calls idle after setting the selection so the page has handled it before the caller reads
     * any text.
     */
    private static void select(View root, int spinnerId, int position) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    @Test
    public void showsOverallPerCompanyAndRankingFigures() {
        View averages = openAverages();
        assertEquals("1000.00km", text(averages, R.id.total_distance_average_textview));
        assertEquals("150.00$", text(averages, R.id.total_price_average_textview));
        assertEquals("91.00L", text(averages, R.id.total_litres_average_textview));
        // Per-100 figures are 150/1000*100 = 15.00 and 91/1000*100 = 9.10, while the ratios
        // 1000/91 = 10.99 and 1000/150 = 6.67 are shown to two decimals.
        assertEquals("15.00$", text(averages, R.id.average_price_p_distance_text_view));
        assertEquals("9.10L", text(averages, R.id.average_litres_p_distance_text_view));
        assertEquals("10.99km", text(averages, R.id.average_distance_p_litre_text_view));
        assertEquals("6.67km", text(averages, R.id.average_distance_p_price_text_view));

        // Position 1 is per company, and the company spinner starts on Alpha: 400+200 = 600 km for
        // 100 $, hence 6.00. Company position 1 is Beta: 300/30 = 10.00.
        select(averages, R.id.average_spinner, 1);
        assertTrue(averages.findViewById(R.id.company_average_spinner).isShown());
        assertEquals("600.00km", text(averages, R.id.total_distance_average_textview));
        assertEquals("6.00km", text(averages, R.id.average_distance_p_price_text_view));
        select(averages, R.id.company_average_spinner, 1);
        assertEquals("300.00km", text(averages, R.id.total_distance_average_textview));
        assertEquals("10.00km", text(averages, R.id.average_distance_p_price_text_view));

        // Position 2 ranks companies by distance per price, highest first: Beta 10, Alpha 6, Gamma
        // 100/20 = 5.
        select(averages, R.id.average_spinner, 2);
        assertTrue(averages.findViewById(R.id.ranking_layout).isShown());
        assertFalse(averages.findViewById(R.id.average_full_layout).isShown());
        assertEquals("1. Beta", text(averages, R.id.number_1));
        assertEquals("10.00km/$", text(averages, R.id.number_1_dpp));
        assertEquals("2. Alpha", text(averages, R.id.number_2));
        assertEquals("6.00km/$", text(averages, R.id.number_2_dpp));
        assertEquals("3. Gamma", text(averages, R.id.number_3));
        assertEquals("5.00km/$", text(averages, R.id.number_3_dpp));
    }

    @Test
    public void followsTheUnitSetting() {
        // With the unit switch off, the numbers stay the same and only suffixes and captions
        // change to miles and gallons.
        prefs().edit().putBoolean("unit_calculator", false).commit();
        View averages = openAverages();
        assertEquals("1000.00mi", text(averages, R.id.total_distance_average_textview));
        assertEquals("91.00gal", text(averages, R.id.total_litres_average_textview));
        assertEquals(context.getString(R.string.total_gallons), text(averages, R.id.total_litres_caption_average_textview));
        select(averages, R.id.average_spinner, 2);
        assertEquals("10.00mi/$", text(averages, R.id.number_1_dpp));
    }

    @Test
    public void overallHidesTheEmptyViewThatPerCompanyShowedWithoutCompanyNames() {
        insertEntry(1_000_000L, 400, 60, 40, "");
        insertEntry(2_000_000L, 300, 30, 25, "");
        View averages = openAverageTab();
        // Rows whose company is empty text leave the per-company view with nothing to show, and
        // switching back to overall must hide that empty view again.
        select(averages, R.id.average_spinner, 1);
        assertTrue(averages.findViewById(R.id.average_empty_view).isShown());
        assertFalse(averages.findViewById(R.id.average_full_layout).isShown());

        select(averages, R.id.average_spinner, 0);
        assertTrue(averages.findViewById(R.id.average_full_layout).isShown());
        assertEquals("700.00km", text(averages, R.id.total_distance_average_textview));
        assertFalse(averages.findViewById(R.id.average_empty_view).isShown());
    }

    @Test
    public void entriesWithoutACompanyCountOnlyInTheOverallFigures() {
        insertEntry(1_000_000L, 400, 60, 40, "Alpha");
        // A null company keeps this row in the overall 700 km but out of the per-company list and
        // the ranking, where Alpha alone scores 400/60 = 6.67.
        insertEntry(2_000_000L, 300, 30, 25, null);
        View averages = openAverageTab();
        assertEquals("700.00km", text(averages, R.id.total_distance_average_textview));
        select(averages, R.id.average_spinner, 1);
        assertEquals("400.00km", text(averages, R.id.total_distance_average_textview));
        select(averages, R.id.average_spinner, 2);
        assertEquals("1. Alpha", text(averages, R.id.number_1));
        assertEquals("6.67km/$", text(averages, R.id.number_1_dpp));
    }

    @Test
    public void aSavedCompanyChoiceThatNoLongerExistsFallsBackToTheFirstCompany() {
        View averages = openAverages();
        select(averages, R.id.average_spinner, 1);
        // Company position 2 is Gamma. Once its row is deleted while another tab is shown, the
        // remembered choice is gone and the page falls back to Alpha's 600 km.
        select(averages, R.id.company_average_spinner, 2);
        assertEquals("100.00km", text(averages, R.id.total_distance_average_textview));
        tapTab(activity, 0);
        context.getContentResolver().delete(ExpensesContract.EntryTable.CONTENT_URI, "company=?", new String[]{"Gamma"});
        tapTab(activity, 2);
        assertEquals("600.00km", text(page(activity, 2), R.id.total_distance_average_textview));
    }

    @Test
    public void showsTheEmptyViewWithoutEntries() {
        // With no rows, the empty view replaces the figures and even the mode spinner is hidden.
        View averages = openAverageTab();
        assertTrue(averages.findViewById(R.id.average_empty_view).isShown());
        assertFalse(averages.findViewById(R.id.average_full_layout).isShown());
        assertFalse(averages.findViewById(R.id.average_spinner).isShown());
    }

    @Test
    public void twitterAndFacebookHandOnTheirMessageAndLink() {
        View averages = openAverages();
        select(averages, R.id.average_spinner, 2);
        // In ranking mode the tweet puts the top company, Beta, between the fuel word and the
        // shared message, and attaches the feature drawable as EXTRA_STREAM.
        click(averages, R.id.twitter_button);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(context.getString(R.string.fuel) + " Beta " + context.getString(R.string.social_message)
                + " " + context.getString(R.string.play_store_link), tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("android.resource://" + context.getPackageName() + "/drawable/feature",
                tweet.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());

        // Overall mode sends the general message instead, and the facebook_button intent carries
        // only the store link.
        select(averages, R.id.average_spinner, 0);
        click(averages, R.id.twitter_button);
        assertEquals(context.getString(R.string.social_message_general) + " " + context.getString(R.string.play_store_link),
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        click(averages, R.id.facebook_button);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals(context.getString(R.string.play_store_link), post.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppAndLineSendOrReportTheMissingApp() throws Exception {
        View averages = openAverages();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // matches, and the page reports that with the application_not_found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(averages, R.id.whatsapp_button);
        assertEquals(context.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
        click(averages, R.id.line_button);
        assertEquals(context.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Once a package with an ACTION_SEND text/plain filter is registered, the line_button
        // intent is addressed to that package and carries the general message.
        installApp("com.linecorp.linelite", filter);
        click(averages, R.id.line_button);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.linecorp.linelite", sent.getPackage());
        assertEquals(context.getString(R.string.social_message_general) + " " + context.getString(R.string.play_store_link),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
