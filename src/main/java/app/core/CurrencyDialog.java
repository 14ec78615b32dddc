/*
 * Shows a single-choice list of currencies read from the bundled currency.json and saves the
 * chosen currency's code and rate to the app's preferences. Once saved, the calling activity is
 * finished and started again with its own intent, so its screens are rebuilt with the new values.
 * The context must be an Activity for that restart to work.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.MyCurrency;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CurrencyDialog {
    public static void showCurrencyDialog(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = mPrefs.edit();

        String json = AppUtils.readJsonFile(context, "currency.json");

        // If the read gives an empty string, no dialog is shown.
        if (!json.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MyCurrency>>() {
            }.getType();
            List<MyCurrency> currencies = gson.fromJson(json, type);

            // Each currency row shows the text from its toString.
            final ArrayAdapter<MyCurrency> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_singlechoice);
            adapter.addAll(currencies);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.change_currency));
            builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
            builder.setAdapter(adapter, (dialog, which) -> {

                MyCurrency myCurrency = adapter.getItem(which);
                editor.putString("currency", myCurrency.getCode());
                // The rate is stored as a float, so a double rate loses precision here.
                editor.putFloat("currency_rate", (float) myCurrency.getRate());
                editor.apply();

                // restart the activity so the new currency is applied
                Activity act = (Activity) context;
                act.finish();
                context.startActivity(act.getIntent());
            });
            builder.create().show();
        }
    }
}
