/*
 * Holds what all zipper locks share: the screen size from the constructor, the views and
 * LockScreenUtils given in Init, and the drag fields that CheckMotionEvent reads and updates. The
 * host calls Init once, ResetImage on each resume, CheckMotionEvent for each touch and
 * DestroyBitmaps when it is destroyed. CheckDimensions gives the scale that makes a picture cover
 * an area.
 */
package com.soldaria.locker.locks;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.soldaria.locker.utils.LockScreenUtils;

/**
 * Base of the zipper locks: the screen size and the drag state that a lock keeps while the
 * pendant is pulled.
 */
public abstract class ZipperLock {
    protected int width, height;
    protected Context context;
    protected ImageView imgZipper;
    protected LockScreenUtils mLockScreenUtils;
    /** Height of the zipper head, the part of the art above the line where the zipper closes. */
    protected int step;
    /** Half the width, and the height, of the pull tab that a drag must start on. */
    protected int pendantWidth, pendantLength;
    /** How far down the pendant must be let go to unlock. */
    protected double limit;
    protected boolean unlock, shouldDrag;
    /** The y of the touch that started the drag. */
    protected float delta;

    public ZipperLock(int w, int h, Context context) {
        this.width = w;
        this.height = h;
        this.context = context;
    }

    public abstract void Init(ImageView imgZipper, ImageView imgFront, LockScreenUtils mls);

    public abstract void ChangeImages(float y);

    public abstract void CheckMotionEvent(MotionEvent me);

    public abstract void ResetImage();

    public abstract void DestroyBitmaps();

    /**
     * Returns the factor to multiply w and h by. When both sides are over, or both under, the
     * bounds, the larger ratio is used so the result covers maxW x maxH. For example, 2000 x 1000
     * into 1000 x 1000 gives max(0.5, 1.0) = 1.0. A zero w or h yields an infinite float.
     */
    protected float CheckDimensions(int w, int h, final int maxW, final int maxH) {
        float actualRatio;
        // In every branch the result equals the larger of the two ratios.
        if ((w >= maxW) && (h >= maxH)) {
            actualRatio = Math.max((float) maxW / w, (float) maxH / h);
        } else if ((w <= maxW) && (h <= maxH)) {
            actualRatio = Math.max((float) maxW / w, (float) maxH / h);
        } else if (w > maxW) {
            actualRatio = (float) maxH / h;
        } else {
            actualRatio = (float) maxW / w;

        }

        return actualRatio;
    }
}
