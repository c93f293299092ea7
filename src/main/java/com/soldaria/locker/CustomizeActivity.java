/*
 * Serves as the menu that opens each customization screen: the background, zipper and pendant
 * buttons start BZPSetActivity with TYPE 1, 2 or 3, and other buttons open the date and time
 * format screen or a preview. It also owns the zipper position switch, stored as zipperPos in the
 * "MY_PREF" preferences; its image is set from the stored value on creation and flipped on each
 * tap. Done and back both go through onBackPressed, which may show an interstitial and defer
 * finishing to interstitialClosed, while the banner is paused, resumed and destroyed with the
 * activity.
 */
package com.soldaria.locker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.soldaria.locker.customComponents.AppState;

public class CustomizeActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {

    View headerLayout;
    Typeface typeface;
    ImageView headerBackBtn;
    TextView setBgText, setDateTimeText, setZipperColorText, setPendantText, customizeDoneText;
    RelativeLayout setBgBtn, setDateTimeBtn, setZipperColorBtn, setPendantBtn, customizeDoneBtn, zipperPositionBtn, previewBtn;
    TextView horizontalText, verticalText, previewTxt;

    AdView Banner;
    RelativeLayout BannerHolder;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        initialize();
    }

    void initialize() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));


        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);

        // This activity is its own banner listener; the banner is only placed in BannerHolder by
        // bannerLoaded.
        Banner= ThaliaAdManager.getInstance().createBanner(this,this);

        /************************************** HEADER *************************************/
        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        /************************************** CUSTOMIZE *************************************/
        setBgBtn = (RelativeLayout) findViewById(R.id.set_bg_btn);
        setDateTimeBtn = (RelativeLayout) findViewById(R.id.set_date_and_time_btn);
        setZipperColorBtn = (RelativeLayout) findViewById(R.id.set_zipper_color_btn);
        setPendantBtn = (RelativeLayout) findViewById(R.id.set_pendant_btn);
        customizeDoneBtn = (RelativeLayout) findViewById(R.id.customize_done_btn);
        zipperPositionBtn = (RelativeLayout) findViewById(R.id.set_zipper_position_btn);
        previewBtn = (RelativeLayout) findViewById(R.id.preview_btn);

        // The resource string "0" hides the position switch; its click listener is still set
        // below, but a gone view receives no taps.
        if (getString(R.string.enable_position_switch).equalsIgnoreCase("0")) {
            zipperPositionBtn.setVisibility(View.GONE);
        }

        setBgBtn.setOnClickListener(this);
        setDateTimeBtn.setOnClickListener(this);
        setZipperColorBtn.setOnClickListener(this);
        setPendantBtn.setOnClickListener(this);
        customizeDoneBtn.setOnClickListener(this);
        zipperPositionBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);

        setBgText = (TextView) findViewById(R.id.set_bg_text);
        setDateTimeText = (TextView) findViewById(R.id.set_date_and_time_text);
        setZipperColorText = (TextView) findViewById(R.id.set_zipper_color_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        customizeDoneText = (TextView) findViewById(R.id.customize_done_text);
        setPendantText = (TextView) findViewById(R.id.set_pendant_text);
        verticalText = (TextView) findViewById(R.id.txtVertical);
        horizontalText = (TextView) findViewById(R.id.txtHorizontal);
        previewTxt = (TextView) findViewById(R.id.preview_text);
        previewTxt.setTypeface(typeface);
        setBgText.setTypeface(typeface);
        setDateTimeText.setTypeface(typeface);
        setZipperColorText.setTypeface(typeface);
        setPendantText.setTypeface(typeface);
        customizeDoneText.setTypeface(typeface);
        verticalText.setTypeface(typeface);
        horizontalText.setTypeface(typeface);

        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // An unset value counts as 1; 1 shows the left switch image and any other value shows the
        // right one.
        int zipperPos = pref.getInt("zipperPos", 1);

        if (zipperPos == 1) {
            zipperPositionBtn.setBackgroundResource(R.drawable.switch_left);
        } else {
            zipperPositionBtn.setBackgroundResource(R.drawable.switch_right);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // The TYPE values 1, 2 and 3 must match the cases BZPSetActivity switches on to pick
            // its preference key.
            case R.id.set_bg_btn:
                Intent intent = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;
            case R.id.set_zipper_color_btn:
                Intent intentForZip = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intentForZip.putExtra("TYPE", 2);
                startActivity(intentForZip);
                break;
            case R.id.set_date_and_time_btn:
                startActivity(new Intent(CustomizeActivity.this, DateTimeFormatActivity.class));
                break;
            case R.id.set_pendant_btn:
                Intent intent2 = new Intent(CustomizeActivity.this, BZPSetActivity.class);
                intent2.putExtra("TYPE", 3);
                startActivity(intent2);
                break;
            // Done saves nothing here; each sub-screen stores its own choice.
            case R.id.customize_done_btn:
                onBackPressed();
                break;
            case R.id.header_back_btn:
                onBackPressed();
                break;
            case R.id.set_zipper_position_btn:
                SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                // Worked example: a stored 1 becomes 2 with the right image, and a second tap
                // turns 2 back into 1 with the left image; any value other than 1 is reset to 1.
                int zipperPos = pref.getInt("zipperPos", 1);
                if (zipperPos == 1) {
                    // apply writes in the background, while the switch image changes at once.
                    getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("zipperPos", 2).apply();
                    zipperPositionBtn.setBackgroundResource(R.drawable.switch_right);
                } else {
                    getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("zipperPos", 1).apply();
                    zipperPositionBtn.setBackgroundResource(R.drawable.switch_left);
                }
                break;
            case R.id.preview_btn:
                startActivity(new Intent(this, LockPreview.class));
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Marks the app as not visible when the user leaves for another app; onResume sets it
        // visible again.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onPause() {
        if (Banner != null) {
            Banner.pause();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        if (Banner != null) {
            Banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Banner != null) {
            Banner.resume();
        }
        AppState.getInstance().SetVisible(true);
    }

    // Backpress handling...
    @Override
    public void onBackPressed() {
        // A false return means no ad was shown, so the activity finishes at once; otherwise
        // interstitialClosed finishes it.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
            finish();
        }
    }

    @Override
    public void interstitialClosed(int adType) {
        // Only closing an ad shown for the back action finishes this screen.
        if (adType == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean loaded) {
        if (loaded && BannerHolder != null && Banner != null) {
            // Clearing the holder first keeps a repeated load callback from adding the banner
            // twice.
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }
}
