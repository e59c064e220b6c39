package com.pack.cjit.mileageeconomymonitor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Hosts the tab pager and banner ad, shows the info dialog on first launch, and handles the about
 * and feedback menu items.
 */
public class MainActivity extends AppCompatActivity
{
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the most recently created instance. It is null until the first onCreate, and this
     * class never clears it.
     */
    static MainActivity instance;
    SharedPreferences prefs;
    // Google Mobile Ads container
    private AdView adView;

    public static MainActivity getInstance()
    {
        return instance;
    }

    // When the user clicks the Back button, possibly show the rate prompt
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back press alone does not close this
        // activity.
        AppRaterHelper.maybeShowRatePrompt(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // launch_count, read below, comes from this preferences file.
        prefs = getApplicationContext().getSharedPreferences(getString(R.string.app_rater_pref), MODE_PRIVATE);

        instance = this;

        // Initialize the Mobile Ads SDK with the AdMob App ID
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Get the adView from the layout
        adView = findViewById(R.id.adView);
        // Ad request, loading ad for Banner view
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Set the AdListener for handling ad events
        // Used to show the banner, and to hide it if no ads load
        adView.setAdListener(
                new AdListener()
                {
                    @Override
                    public void a() {
                        super.a();
                        adView.setVisibility(View.VISIBLE);
                    }
                    // In case of failed to load, hide the ad view
                    @Override
                    public void onAdFailedToLoad(int errorCode){
                        super.onAdFailedToLoad(errorCode);
                        // Collapses the banner so no empty ad space is left when loading fails.
                        adView.setVisibility(View.GONE);
                    }

                });

        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = findViewById(R.id.viewpager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), MainActivity.this);
        viewPager.setAdapter(adapter);

        // Set up the sliding tabs
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // check where the user came from
        Intent intent = getIntent();
        // The default 0 keeps the first tab. Only 1 switches to the second.
        int from = intent.getIntExtra("from", 0);
        if (from == 1)
        {
            // Show the second page
            viewPager.setCurrentItem(1);
        }

        // Dialog window popup when the user opens the app for the first time
        if (prefs.getLong("launch_count", 0) == 0) {
            // Shown while launch_count is 0, which includes a missing key. Nothing in this class
            // increments it.
            final Dialog dialog = new Dialog(this);
            dialog.getWindow();
            dialog.setContentView(R.layout.dialog_info);
            Button dialogButton = dialog.findViewById(R.id.rate_button_dialog);
            // Show the "visit listing" text on the dialog button
            dialogButton.setText(R.string.visit_listing);
            // if button is clicked, open the store listing and close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user clicked on the button
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fuelapp"));
                    startActivity(webIntent);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu options from the res/menu/menu_main.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_info:
                // User chose the "about" menu action, show an informative dialog that has a link to the app details on google play
                final Dialog dialog = new Dialog(this);
                dialog.getWindow();
                dialog.setContentView(R.layout.dialog_info);

                Button dialogButton = dialog.findViewById(R.id.rate_button_dialog);
                // The same dialog layout as the first-launch one, with a different button label.
                dialogButton.setText(R.string.rate_title_button_dialog_rate);
                // if button is clicked, open the store listing and close the custom dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // user clicked on the button
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fuelapp"));
                        startActivity(webIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            case R.id.action_feedback:
                // Send the application version along for reference
                String body = getString(R.string.app_version) + "2.03-free\n\n";
                // SENDTO with a mailto URI limits the choice to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.my_email)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_feedback_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // Verify the intent will resolve to an activity
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    // The resolveActivity check avoids ActivityNotFoundException when no mail app
                    // is installed; the menu item then does nothing.
                    startActivity(emailIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The passed title is ignored, and this fixed text is always shown.
        super.setTitle("Mileage Eco Calc");
    }

}
