/*
 * Binds a lock to its host activity. The constructor finds tdbHolder in the host's layout and sets
 * it once to the current time in the stored format, with no later refresh. unlockScreen finishes
 * the host.
 */
package com.soldaria.locker.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.soldaria.locker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What a lock needs of the screen it is shown on: tdbHolder, which shows the time and date in the
 * format chosen on the date and time screen, and unlockScreen, which closes the lock.
 */
public class LockScreenUtils {

    public TextView tdbHolder;
    private final Activity activity;

    public LockScreenUtils(Activity activity) {
        this.activity = activity;
        // The host must already have set a content view that contains tdbHolder; otherwise this is
        // null and setText throws.
        tdbHolder = (TextView) activity.findViewById(R.id.tdbHolder);
        String[] formats = activity.getResources().getStringArray(R.array.date_time_formats);
        // Uses the same file, key and default as DateTimeFormatActivity. A stored index past the
        // array's end throws ArrayIndexOutOfBoundsException on the next line.
        int format = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.DATE_TIME_FORMAT_PREF_KEY), 0);
        tdbHolder.setText(new SimpleDateFormat(formats[format]).format(new Date()));
    }

    public void unlockScreen() {
        activity.finish();
    }
}
