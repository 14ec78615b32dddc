/*
 * Builds and shows the rating prompt with three buttons: open the app's store listing, share a
 * link to it, or close the prompt. Rating saves "is_rate_btn_click" as true in the app's
 * preferences. Sharing opens a chooser with a message and the listing link. The third button may
 * also finish the activity. The context must be an Activity, and the dialog is returned to the
 * caller.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.calrelia.cellphone.R;

public class RateDialog {
    /**
     * First tries the market URI handled by the Play Store app, then the web listing. If neither
     * can be opened, a toast is shown. Either way the dialog closes and the flag is saved.
     */
    private static void openStoreListing(Context context, AlertDialog alert, SharedPreferences.Editor mEditor, View view) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cellphone")));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.cellphone")));
            } catch (Exception ex) {
                Toast.makeText(context, "Play store not installed.", Toast.LENGTH_SHORT).show();
            }
        }
        alert.dismiss();
        mEditor.putBoolean("is_rate_btn_click", true);
        mEditor.apply();
    }

    private static void shareApp(Context context, AlertDialog alert, View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.extra_subject));
        String shareMessage = context.getResources().getString(R.string.send_msg_text) +
                "\nhttps://play.google.com/store/apps/details?id=com.example.cellphone";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        // If starting the chooser throws, a toast is shown instead, and the dialog still closes.
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_favorite_app)));
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.noEmailClientInstalled), Toast.LENGTH_SHORT).show();
        }

        alert.dismiss();
    }

    /**
     * When b_finish is true, the activity behind the dialog is finished as well.
     */
    private static void dismissAndMaybeFinish(AlertDialog alert, boolean b_finish, Context context, View view) {
        alert.dismiss();
        if (b_finish)
            ((Activity) context).finish();
    }

    public static Dialog showRateDialog(Context context, boolean b_finish) {
        SharedPreferences mPrefs = context.getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alert = builder.create();
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.app_rate, null);
        alert.setView(dialogView);

        Button rate_now = dialogView.findViewById(R.id.rate_now);
        Button share_app = dialogView.findViewById(R.id.share_app);
        Button remind_later = dialogView.findViewById(R.id.remember_me_later);

        rate_now.setOnClickListener(view -> openStoreListing(context, alert, mEditor, view));
        share_app.setOnClickListener(view -> shareApp(context, alert, view));
        remind_later.setOnClickListener(view -> dismissAndMaybeFinish(alert, b_finish, context, view));

        // A finishing activity can't show a window, so the dialog isn't shown then. It is still
        // sized and returned.
        if (!((Activity) context).isFinishing())
            alert.show();

        // The width is 700 pixels, since setLayout takes raw pixels. The transparent background
        // lets the inflated layout's own background show.
        Window window = alert.getWindow();
        int dialogWidth = 700;
        window.setLayout(
                dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return alert;
    }
}
