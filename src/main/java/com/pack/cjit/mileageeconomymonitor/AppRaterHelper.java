package com.pack.cjit.mileageeconomymonitor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

class AppRaterHelper
{
    /**
     * Counts this launch and shows the rate dialog once enough launches and days have passed;
     * otherwise finishes the main activity.
     */
    static void maybeShowRatePrompt(Context context)
    {
        // The launch count at which the prompt becomes possible: the fourth launch.
        int launchesUntilPrompt = 4;

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_rater_pref), Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false))
        { // If the upper boolean is set to true, then user does not want to show the dialog anymore. Finish directly
            // Every path out of this method finishes MainActivity, either here or after the dialog
            // closes.
            MainActivity.getInstance().finish();
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        Long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) // first time when the app runs
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch); // save this date
        }

        editor.apply();

        //Wait at least n days before opening
        if (launch_count >= launchesUntilPrompt)
        {
            // The day count is in long arithmetic; the default of 7 days adds 604,800,000 ms to the
            // first-launch time.
            if (System.currentTimeMillis() >= (date_firstLaunch +
                    (prefs.getLong("daysUntil", 7) * DateUtils.DAY_IN_MILLIS)))
            {
                // Reset the values
                editor.putLong("launch_count", launchesUntilPrompt - 1);
                // The count drops back to 3, so the next launch reaches the threshold again. A
                // zero date makes the next launch restamp the start time, so the day wait restarts
                // from then.
                editor.putLong("date_firstlaunch", 0);

                // The dialog's buttons write daysUntil through this same editor, after the reset
                // below has been applied.
                showRateDialog(context, editor); // show the Rate Dialog

                editor.apply();
            }
            else
            {
                MainActivity.getInstance().finish();
            }
        }
        else
        {
            MainActivity.getInstance().finish();
        }
    }

    /** Show Rate Dialog, with three options as Rate us, Later or Never
     */
    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate);

        Button rateButton = dialog.findViewById(R.id.rate_button_dialog);
        Button laterButton = dialog.findViewById(R.id.later_button_dialog);
        Button neverButton = dialog.findViewById(R.id.never_button_dialog);


        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 // After rating, the next prompt waits 30 days.
                 editor.putLong("daysUntil", 30);
                 editor.apply();

                 try {
                     context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.pack.cjit.mileageeconomymonitor")));
                 } catch (android.content.ActivityNotFoundException e) {
                     // No app store: the dialog still closes below
                 }
                 dialog.dismiss();
                 MainActivity.getInstance().finish();
            }

        });

        laterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing later sets the next prompt one day after the next launch.
                editor.putLong("daysUntil", 1);
                editor.apply();
                dialog.dismiss();
                MainActivity.getInstance().finish();
            }
        });

        neverButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
                MainActivity.getInstance().finish();
            }
        });

        dialog.show();

        // Any dismissal, including one from a button, finishes MainActivity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                MainActivity.getInstance().finish();
            }
        });
    }


}
