/*
 * Previews the lock full screen. onCreate builds a Type1 sized to the display and hands it the two
 * image views and a LockScreenUtils, which shows the time and lets the lock finish this activity.
 * Every touch goes to the lock, which decides whether the drag unlocks. Visibility is reported to
 * AppState as on the other screens.
 */
package com.soldaria.locker;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soldaria.locker.customComponents.AppState;
import com.soldaria.locker.locks.Type1;
import com.soldaria.locker.locks.ZipperLock;
import com.soldaria.locker.utils.LockScreenUtils;

/**
 * Shows the lock with the chosen background, zipper and pendant; pulling the pendant down far
 * enough closes it.
 */
public class LockPreview extends Activity {

    ZipperLock lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_preview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display size in pixels becomes the lock's width and height.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        lock = new Type1(displayMetrics.widthPixels, displayMetrics.heightPixels, this);
        lock.Init((ImageView) findViewById(R.id.imgZipper), (ImageView) findViewById(R.id.imgFront), new LockScreenUtils(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lock.CheckMotionEvent(event);
        // Consuming every touch keeps the down, move and up events of a drag coming to the lock.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, after Init has run in onCreate on the first start.
        lock.ResetImage();
        AppState.getInstance().SetVisible(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onDestroy() {
        // The lock's bitmaps are released before super.onDestroy, so the lock must not draw after
        // this.
        lock.DestroyBitmaps();
        super.onDestroy();
    }
}
