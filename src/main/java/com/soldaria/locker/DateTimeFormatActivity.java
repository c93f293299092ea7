/*
 * Lets the user choose a date and time format from a string-array resource, showing each entry as
 * the current moment formatted with it. The chosen list position, not the pattern, is stored in
 * the package-named preferences under DATE_TIME_FORMAT_PREF_KEY, and LockScreenUtils reads it back
 * as an index into the same array, so the two must stay in the same order. Both header buttons
 * leave through onBackPressed, which may show an interstitial first and then finish from
 * interstitialClosed. AppState is set visible in onResume and cleared in onUserLeaveHint.
 */
package com.soldaria.locker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaria.locker.customComponents.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the date and time formats, each shown with the current time, with the stored one checked.
 * The checked position is stored only when the done button is pressed.
 */
public class DateTimeFormatActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed {

    ListView formatList;
    SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_format);
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        findViewById(R.id.header_back_btn).setOnClickListener(this);
        findViewById(R.id.date_time_done_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.date_time_done_text)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_name)));

        String[] formats = getResources().getStringArray(R.array.date_time_formats);
        String[] examples = new String[formats.length];
        Date now = new Date();
        for (int i = 0; i < formats.length; i++) {
            // Every pattern formats the same Date, so all rows show one moment. A malformed
            // pattern throws IllegalArgumentException here and stops onCreate.
            examples[i] = new SimpleDateFormat(formats[i]).format(now);
        }
        formatList = (ListView) findViewById(R.id.date_time_list);
        formatList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, examples));
        // With nothing stored, the default 0 checks the first row.
        formatList.setItemChecked(spf.getInt(getString(R.string.DATE_TIME_FORMAT_PREF_KEY), 0), true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.date_time_done_btn) {
            // commit writes synchronously, so the index is on disk before the screen closes and
            // the next lock reads it.
            spf.edit().putInt(getString(R.string.DATE_TIME_FORMAT_PREF_KEY), formatList.getCheckedItemPosition()).commit();
        }
        // Both buttons end here; the back button stores nothing.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().SetVisible(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    @Override
    public void onBackPressed() {
        // A true result means the ad is showing; finishing is then left to interstitialClosed.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int adType) {
        // Only the Back interstitial finishes this screen; other ad types are ignored.
        if (adType == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }
}
