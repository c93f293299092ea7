/*
 * Draws a vertical zipper lock screen on two stacked image views and opens it as the user drags
 * the pendant downward. Init loads the chosen zipper, mask, pendant and background images and
 * scales them to the screen. It also flattens the background and the lower zipper half into one
 * composite, and it must run first because it creates the canvases and buffers the drawing methods
 * reuse. CheckMotionEvent turns touch movement into a drag distance for ChangeImages, which
 * redraws the back view as the composite cut out by the shifted mask and the front view as the
 * shifted zipper head and pendant. On release past the limit, the views are hidden or unlockScreen
 * is called, depending on a pinLock preference; otherwise both views snap back closed.
 */
package com.soldaria.locker.locks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.soldaria.locker.R;
import com.soldaria.locker.utils.LockScreenUtils;

public class Type1 extends ZipperLock {
    /**
     * Paint with the SRC_IN transfer mode, used by SetBack to paint the background only where the
     * mask has already drawn pixels.
     */
    private Paint paint;
    private Bitmap bmpBg, bmpPendant, bmpZipperHalf;
    private Bitmap bmpRezBack, bmpRezFront;
    private Canvas canvasBack, canvasFront;
    private ImageView imgFront;
    private Bitmap bmpZipper, bmpMask;
    /**
     * Horizontal crop, in pixels, on each side when the scaled zipper is wider than the screen;
     * every zipper-sized image is drawn at -offset to center it.
     */
    private int offset = 0;
    Context mContext;
    Activity myActivity;

    public Type1 (int w, int h, Context cntxt) {
        super(w, h, cntxt);
        mContext=cntxt;
        // The cast requires the given context to be an Activity; any other context throws
        // ClassCastException here.
        this.myActivity = (Activity) cntxt;
    }

    @Override
    public void Init(ImageView imgZipper, ImageView imgFront, LockScreenUtils mls) {
        this.imgZipper = imgZipper;
        this.imgFront = imgFront;
        this.mLockScreenUtils = mls;

        // Two screen-sized ARGB buffers, one drawn for the back view and one for the front view.
        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpRezFront = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Missing keys default to zipper 0, pendant 0 and background 1; the indices pick drawables
        // by their name suffix below.
        int zipperIndex = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(context.getString(R.string.ZIPPER_SELECTED_PREF_KEY), 0);
        int pendantIndex = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(context.getString(R.string.PENDANT_SELECTED_PREF_KEY), 0);
        int bgIndex = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(context.getString(R.string.BG_SELECTED_PREF_KEY), 1);

        this.bmpZipper = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("zipper_v_" + zipperIndex, "drawable", context.getPackageName()));
        this.bmpMask = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("mask_vertical", "drawable", context.getPackageName()));
        this.bmpPendant = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("pendant_v_" + pendantIndex, "drawable", context.getPackageName()));

        //zipper dimensions
        //lockscreen head part
        step = (int) (bmpZipper.getHeight() * .3535);
        // When the zipper is shorter than the screen plus its head section (step, about 35% of its
        // height), it is scaled so the part below the head about fills the screen. Example: a
        // 720x1000 zipper on a 720x1280 screen gives step 353, extra height (int)(1280/647*353) =
        // 698, ratio 1.978 and width 1424. Since 720 < 1424 it becomes 1424x1978 with offset 352,
        // and step is recomputed as 699, which leaves 1279 rows below the head.
        if (bmpZipper.getHeight() < height + step) {
            int ZipExtraHeight = (int) ((float) height / (bmpZipper.getHeight() - step) * step);
            float ratio = (float) (height + ZipExtraHeight) / bmpZipper.getHeight();
            int NewZipWidth = (int) (ratio * bmpZipper.getWidth());
            // If the scaled width would still be narrower than the screen, the image is scaled to
            // the screen width instead, keeping its aspect, and offset stays 0.
            if (width > NewZipWidth) {
                float ratioW = (float) width / NewZipWidth;
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, width, (int) (ratioW * (height + ZipExtraHeight)), true);
            } else {
                bmpZipper = Bitmap.createScaledBitmap(bmpZipper, NewZipWidth, height + ZipExtraHeight, true);
                offset = (bmpZipper.getWidth() - width) / 2;

            }
            step = (int) (bmpZipper.getHeight() * .3535);

            // Mask and pendant are stretched to the zipper's size so all three line up when drawn
            // at the same position.
            bmpMask = Bitmap.createScaledBitmap(bmpMask, bmpZipper.getWidth(), bmpZipper.getHeight(), true);
            bmpPendant = Bitmap.createScaledBitmap(bmpPendant, bmpZipper.getWidth(), bmpZipper.getHeight(), true);
        } else {
            // An image that is already tall enough is only centered horizontally, and only when it
            // is wider than the screen.
            if ((bmpZipper.getWidth() - width) > 0) offset = (bmpZipper.getWidth() - width) / 2;
        }

        //zipper other half
        bmpZipperHalf = Bitmap.createBitmap(bmpZipper, 0, step, bmpZipper.getWidth(), bmpZipper.getHeight() - step);
        //fill up the remaining space
        bmpZipperHalf = Bitmap.createScaledBitmap(bmpZipperHalf, bmpZipperHalf.getWidth(), height, true);
        //half zipper
        bmpZipper = Bitmap.createBitmap(bmpZipper, 0, 0, bmpZipper.getWidth(), step);
        //bg image
        boolean bgFromStorage=context.getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).getBoolean("CustomBG",false);

        // A custom photo is decoded from the file path stored under BG in MY_PREF.
        if(bgFromStorage){
            this.bmpBg = BitmapFactory.decodeFile(mContext.getSharedPreferences("MY_PREF",
                    Context.MODE_PRIVATE).getString("BG","A"));
        }
        // A saved photo that can't be decoded falls back to the chosen built-in background.
        if (!bgFromStorage || bmpBg == null) {
            if (bgIndex==0) {
                // Zero is stored back as 1; the resource index is bgIndex - 1, so 1 selects
                // bg_zipper_0.
                mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mContext.getString(R.string.BG_SELECTED_PREF_KEY), 1).apply();
                bgIndex = 1;
            }
            this.bmpBg = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("bg_zipper_" + (bgIndex-1), "drawable", context.getPackageName()));
        }
        // One factor from CheckDimensions scales both sides, which keeps the aspect; the result is
        // drawn from the top-left corner.
        float ratio = CheckDimensions(bmpBg.getWidth(), bmpBg.getHeight(), width, height);
        bmpBg = Bitmap.createScaledBitmap(bmpBg, (int) (bmpBg.getWidth() * ratio), (int) (bmpBg.getHeight() * ratio), true);
        //pendant dimensions
        pendantWidth = ((int) (bmpMask.getWidth() * .16)) / 2;
        // The grab area comes from the mask size: pendantWidth is half of 16% of its width and
        // pendantLength is 11.62% of its height. A 1424x1978 mask gives 113 and 229 pixels.
        pendantLength = (int) (bmpMask.getHeight() * .1162);
        //move limit
        limit = height * .8;
        //paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the destination's coverage and takes the source's colors, so the background
        // appears only inside the mask's opaque shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);

        //init back bitmap
        canvasBack = new Canvas(bmpRezBack);
        // The background and the lower zipper half, shifted left by offset, are flattened into one
        // image, which becomes the closed back view.
        canvasBack.drawBitmap(bmpBg, 0, 0, null);
        canvasBack.drawBitmap(bmpZipperHalf, -offset, 0, null);
        bmpBg = Bitmap.createBitmap(bmpRezBack, 0, 0, bmpRezBack.getWidth(), bmpRezBack.getHeight());
        imgZipper.setImageBitmap(bmpBg);
        // A fresh buffer is allocated so that SetBack draws into a bitmap separate from bmpBg, the
        // composite it reads from.
        bmpRezBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasBack = new Canvas(bmpRezBack);
        //init front bitmap
        canvasFront = new Canvas(bmpRezFront);
        //set images
        SetFront(0);
    }

    @Override
    public void ChangeImages(float y) {
        // Unlock is re-evaluated on each move, where y is the drag distance, delta is the
        // touch-down Y and limit is 80% of the height. On a 1280-pixel screen, a drag that starts
        // at Y 100 unlocks once y reaches 974.
        unlock = y + (delta / 2) >= limit;

        // Within half of pendantLength of the bottom edge, redrawing stops and the last frame
        // stays, though unlock is still updated above.
        if (y < (height - pendantLength / 2)) {
            // set back
            SetBack(y);
            // set front
            SetFront(y);
        }
    }

    @Override
    public void CheckMotionEvent(MotionEvent me) {
        switch (MotionEventCompat.getActionMasked(me)) {
            case MotionEvent.ACTION_DOWN:
                unlock = false;
                // A drag starts only when the touch lands within pendantWidth of the horizontal
                // center and above pendantLength. Its Y becomes delta, so later distances are
                // measured from the grab point.
                if (me.getX() > (width / 2 - pendantWidth) && me.getX() < (width / 2 + pendantWidth) && me.getY() < pendantLength) {
                    shouldDrag = true;
                    delta = me.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldDrag) {
                    // Movement above the grab point is ignored, so the zipper never moves past its
                    // closed position.
                    if ((me.getY() - delta) >= 0) ChangeImages((me.getY() - delta));
                }
                break;
            case MotionEvent.ACTION_UP:
                shouldDrag = false;
                if (unlock) {
                    // When the pinLock preference is set, both zipper views and tdbHolder are
                    // hidden instead of calling unlockScreen.
                    String lockState = context.getSharedPreferences("MY_PREF",
                            Context.MODE_PRIVATE).getBoolean("pinLock",false)?"plocked":"lock";
                    if (lockState.equals("plocked")) {
                       imgZipper.setVisibility(View.GONE);
                       imgFront.setVisibility(View.GONE);
                       mLockScreenUtils.tdbHolder.setVisibility(View.GONE);

                    }else{
                        mLockScreenUtils.unlockScreen();
                    }

                    //mLockScreenUtils has a function called unlockScreen()
                    //check this function in LockScreenUtils
                } else {
                    // A release short of the limit restores the closed back image and the front at
                    // zero distance.
                    imgZipper.setImageBitmap(bmpBg);
                    SetFront(0);
                }
                break;
        }
    }

    @Override
    public void ResetImage() {
        // Both views are made visible again after the pinLock path hid them, and the closed state
        // is redrawn.
        imgZipper.setVisibility(View.VISIBLE);
        imgFront.setVisibility(View.VISIBLE);
        imgZipper.setImageBitmap(bmpBg);
        SetFront(0);
    }

    @Override
    public void DestroyBitmaps() {
        // Each bitmap is recycled and nulled; the nulls make the guards in SetBack and SetFront
        // skip drawing afterwards.
        if (bmpMask != null) {
            bmpMask.recycle();
            bmpMask = null;
        }
        if (bmpRezBack != null) {
            bmpRezBack.recycle();
            bmpRezBack = null;
        }
        if (bmpRezFront != null) {
            bmpRezFront.recycle();
            bmpRezFront = null;
        }
        if (bmpZipper != null) {
            bmpZipper.recycle();
            bmpZipper = null;
        }
        if (bmpPendant != null) {
            bmpPendant.recycle();
            bmpPendant = null;
        }
        if (bmpBg != null) {
            bmpBg.recycle();
            bmpBg = null;
        }
        if (bmpZipperHalf != null) {
            bmpZipperHalf.recycle();
            bmpZipperHalf = null;
        }
    }

    /**
     * The buffer is cleared, the mask is drawn shifted by y - step, and the composite is painted
     * through it with the SRC_IN paint. The composite therefore shows only where the mask is
     * opaque, and everything else stays transparent.
     */
    private void SetBack(float y) {
        if (bmpMask != null && bmpBg != null && bmpRezBack != null) {
            canvasBack.drawColor(0, PorterDuff.Mode.CLEAR);
            canvasBack.drawBitmap(bmpMask, -offset, (y - step), new Paint());
            canvasBack.drawBitmap(bmpBg, 0, 0, paint);
            imgZipper.setImageBitmap(bmpRezBack);
        }
    }

    /**
     * The head strip and the pendant both move by y - step. At y = 0 the head strip, step rows
     * tall, ends exactly at the top edge.
     */
    private void SetFront(float y) {
        if (bmpZipper != null && bmpPendant != null && bmpRezFront != null) {
            canvasFront.drawColor(0, PorterDuff.Mode.CLEAR);
            canvasFront.drawBitmap(bmpZipper, -offset, (y - step), null);
            canvasFront.drawBitmap(bmpPendant, -offset, (y - step), null);
            imgFront.setImageBitmap(bmpRezFront);
        }
    }
}
