/*
 * Builds a five-star rating dialog entirely in its constructor and routes the result: four or five
 * stars open this app's own store listing and store isRate, lower ratings open an email chooser
 * addressed to Constant.MAIL. Each star image rewrites the shared star field and redraws all five
 * stars, the banner and the status text. rateAppNow shows it at once, while rateAppLate shows it
 * on a chosen value of a static counter and stops once isRate is stored. Closing goes through
 * dismissDialog, which guards against a finished host activity.
 */
package com.obrenia.ilauncherteam.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RateApp extends Dialog {
    private Button btnSubmit;
    private TextView txtStatus;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, banner;

    /**
     * Defaults to 5, so submitting without tapping a star counts as a high rating and opens the
     * store.
     */
    private int star = 5;
    private Activity mActivity;
    /**
     * Static and shared by every rateAppLate caller regardless of their numberShow.
     */
    private static int countShowRate = 0;
    public RateApp(Activity context) {
        super(context);
        mActivity = context;
        // The window feature is requested before setContentView, which Android requires; views
        // exist right after construction since the layout is set here, not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utility.getIdLayout(context, "layout_dialog_rate"));

        imageView1 = (ImageView) findViewById(Utility.getIdView(mActivity, "imageview1"));
        imageView2 = (ImageView) findViewById(Utility.getIdView(mActivity, "imageview2"));
        imageView3 = (ImageView) findViewById(Utility.getIdView(mActivity, "imageview3"));
        imageView4 = (ImageView) findViewById(Utility.getIdView(mActivity, "imageview4"));
        imageView5 = (ImageView) findViewById(Utility.getIdView(mActivity, "imageview5"));
        banner = (ImageView) findViewById(Utility.getIdView(mActivity, "banner"));
        btnSubmit = (Button) findViewById(Utility.getIdView(mActivity, "btnSubmit"));
        txtStatus = (TextView) findViewById(Utility.getIdView(mActivity, "txtStatus"));

        // Tapping star n sets star to n, draws stars 1 to n pressed and the rest normal, then
        // swaps the banner and status text; e.g. star 3 fills three images and shows three_star.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = 1;
                imageView1.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView2.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView3.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView4.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView5.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                banner.setImageResource(Utility.getIdDrawable(mActivity, "one_star"));
                txtStatus.setText("Please contact me. Thanks for your reported.");
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = 2;
                imageView1.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView2.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView3.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView4.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView5.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                banner.setImageResource(Utility.getIdDrawable(mActivity, "two_star"));
                txtStatus.setText("I will always improve the app.");
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = 3;
                imageView1.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView2.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView3.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView4.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                imageView5.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                banner.setImageResource(Utility.getIdDrawable(mActivity, "three_star"));
                txtStatus.setText("Please contact me via email.");
            }
        });

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = 4;
                imageView1.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView2.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView3.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView4.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView5.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_normal_small"));
                banner.setImageResource(Utility.getIdDrawable(mActivity, "four_star"));
                txtStatus.setText("Great! Thank you.");
            }
        });

        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = 5;
                imageView1.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView2.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView3.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView4.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                imageView5.setImageResource(Utility.getIdDrawable(mActivity, "ic_stars_pressed_small"));
                banner.setImageResource(Utility.getIdDrawable(mActivity, "five_star"));
                txtStatus.setText("Thank you so much for your review!");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The threshold is strictly above 3: star 4 or 5 goes to the store, star 1 to 3
                // goes to email. Only the store branch stores isRate, so low ratings keep
                // rateAppLate prompting.
                if (star > 3) {
                    Utility.gotoMarket(getContext(), getContext().getPackageName());
                    UtilmShared.setBool(getContext(), "isRate", true);
                    dismissDialog(context);
                } else {
                    // A mailto URI with Constant.MAIL as recipient; ACTION_SENDTO with a mailto
                    // scheme limits the chooser to email apps.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",Constant.MAIL, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback App Name");
                    // Started from the activity, not the dialog's context, and the dialog is
                    // dismissed afterward.
                    mActivity.startActivity(Intent.createChooser(emailIntent, null));
                    dismissDialog(context);
                }
            }
        });

    }

    /**
     * Same guard as MyStore.dismissDialog: nothing happens if the host activity is destroyed (API
     * 17 and up) or finishing (older), or if the dialog is not showing.
     */
    public void dismissDialog(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed()) {
                return;
            }
        } else {
            if (context.isFinishing()) {
                return;
            }
        }
        if (this.isShowing())
            this.dismiss();
    }

    public static void rateAppNow(Activity activity) {
        // Shows unconditionally, ignoring isRate and the counter.
        new RateApp(activity).show();
    }

    /**
     * The counter rises on every call, even after isRate is stored, and resets only after a show.
     * With numberShow 2 it shows on calls 2, 4, 6; with 0 or less it never shows because the
     * counter is already 1 after its first increment.
     */
    public static void rateAppLate(Activity activity, int numberShow) {
        countShowRate++;
        if (!UtilmShared.getBool(activity, "isRate", false)) {
            if (countShowRate == numberShow) {
                new RateApp(activity).show();
                countShowRate = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls dismiss directly instead of the default cancel, so back closes the dialog without
        // running a cancel listener.
        dismiss();
    }

}
