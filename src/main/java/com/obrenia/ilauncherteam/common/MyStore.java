/*
 * Shows a dialog promoting one other app, described by the static MainConfig.myApp, with its name,
 * description, rating, downloads, size, icon and cover, and opens its store listing through
 * Utility.gotoMarket when tapped. The static entry points build a dialog, whose constructor copies
 * MainConfig.myApp into a static field, then call show only if that app is set and not installed.
 * show triggers onCreate, which binds views by resource name and hands off to setupMoreApps.
 * showMoreAppLate shows it only on a chosen value of a shared call counter, and the isFinish flag
 * decides whether closing it through its buttons and images also finishes the host activity.
 */
package com.obrenia.ilauncherteam.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.obrenia.ilauncherteam.mainconfig.MainConfig;
import com.squareup.picasso.Picasso;

public class MyStore extends Dialog {
    private TextView txt_app_name, txt_shortdes, txt_rating, txt_download, txt_size;
    private ImageView img_cover, img_icon, img_close_ads;
    private ShimmerFrameLayout btn_download;

    /**
     * Static, so each constructor overwrites it with MainConfig.myApp and every instance and the
     * static entry points read the latest published app.
     */
    private static MyApp myApp;
    /**
     * One call counter shared by every showMoreAppLate caller, whatever numberShow each passes.
     */
    private static int count = 0;
    private Activity mActivity;
    /**
     * Boxed flag, false unless the two-argument constructor sets it; read when the listing or
     * close icon is tapped.
     */
    private Boolean mIsFinish = false;

    public MyStore(@NonNull Activity context) {
        super(context);
        mActivity = context;
        myApp = MainConfig.myApp;
    }

    public MyStore(@NonNull Activity context, Boolean isFinish) {
        super(context);
        mActivity = context;
        mIsFinish = isFinish;
        myApp = MainConfig.myApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utility.getIdLayout(mActivity, "layout_myapp_dialog"));
        // Fills the width and wraps the height; the transparent background leaves only the
        // inflated layout visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_app_name = (TextView) findViewById(Utility.getIdView(mActivity, "txt_app_name"));
        txt_shortdes = (TextView) findViewById(Utility.getIdView(mActivity, "txt_shortdes"));
        txt_rating = (TextView) findViewById(Utility.getIdView(mActivity, "txt_rating"));
        txt_download = (TextView) findViewById(Utility.getIdView(mActivity, "txt_download"));
        txt_size = (TextView) findViewById(Utility.getIdView(mActivity, "txt_size"));

        img_icon = (ImageView) findViewById(Utility.getIdView(mActivity, "img_icon"));
        img_cover = (ImageView) findViewById(Utility.getIdView(mActivity, "img_cover"));
        img_close_ads = (ImageView) findViewById(Utility.getIdView(mActivity, "img_close_ads"));

        btn_download = (ShimmerFrameLayout) findViewById(Utility.getIdView(mActivity, "btn_download"));

        btn_download.setAlpha(1f);

        // Called last because it sets text, images and click listeners on the views found above.
        setupMoreApps();

    }

    public static void showMoreApp(Activity activity) {
        MyStore myStore = new MyStore(activity);
        // myApp is checked after construction because the constructor just refreshed it; if no app
        // is published or it is already installed, the dialog is built but never shown.
        if (myApp != null ) {
            if (!Utility.isInstalled(myApp.getPkg_name(), activity)) {
                myStore.show();
            }
        }
    }

    public static void showMoreApp(Activity activity, Boolean isFinish) {
        MyStore myStore = new MyStore(activity, isFinish);
        if (myApp != null) {
            if (!Utility.isInstalled(myApp.getPkg_name(), activity)) {
                myStore.show();
            }
        }
    }

    /**
     * count rises before the comparisons, and any exception from reading the limit or showing the
     * dialog is printed and swallowed, so the caller never sees a failure.
     */
    public static void showMoreAppLate(Activity activity, Boolean isFinish, int numberShow) {
        try{
            count++;
        Log.d("TAG::", "count show more app " + count);
        // the counter restarts once it reaches the configured limit
        if (count == UtilmShared.getInt(activity, "count_showMoreApp", Constant.count_showMoreApp)) {
            count = 0;
        }
        // With a limit of 10 the counter runs 1 to 9, then resets to 0 on the tenth call, so
        // numberShow 4 shows on calls 4, 14, 24. A numberShow at or above the limit never matches,
        // except 0, which matches on each reset.
        if (count == numberShow) {
            MyStore myStore = new MyStore(activity, isFinish);
            if (myApp != null) {
                if (!Utility.isInstalled(myApp.getPkg_name(), activity)) {
                    myStore.show();
                }
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices fall back to isFinishing; either way a
     * dialog whose activity is gone is left alone instead of dismissed, and a dialog not showing
     * is skipped.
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

    /**
     * An empty package name leaves the views blank and without listeners; a null myApp throws here
     * and the catch closes the dialog.
     */
    public void setupMoreApps() {
        try {
            if (!myApp.getPkg_name().equals("")) {
                // Rechecked because the public constructors let the dialog be shown without the
                // static check, or the app may have been installed since; an installed app closes
                // the dialog at the else below.
                if (!Utility.isInstalled(myApp.getPkg_name(), mActivity)) {

                    txt_app_name.setText(myApp.getApp_name());
                    txt_shortdes.setText(myApp.getShort_des());
                    txt_rating.setText(myApp.getRating());
                    txt_download.setText(myApp.getDownload());
                    txt_size.setText(myApp.getSize());

                    // Picasso loads both images asynchronously, so the dialog can appear before
                    // icon and cover are filled.
                    Picasso.with(mActivity).load(myApp.getUrl_icon()).into(img_icon);
                    Picasso.with(mActivity).load(myApp.getUrl_cover()).into(img_cover);


                    btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mIsFinish decides whether the host activity is closed after the
                            // store listing is opened.
                            if (mIsFinish) {
                                // The listing is opened before the dialog closes and the activity
                                // finishes, so the store intent is started while the activity is
                                // still alive.
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismiss();
                                mActivity.finish();
                            } else {
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismissDialog(mActivity);
                            }
                        }
                    });

                    // The cover behaves like the download button.
                    img_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsFinish) {
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismiss();
                                mActivity.finish();
                            } else {
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismissDialog(mActivity);
                            }
                        }
                    });

                    // The icon does too, though it closes through dismissDialog in both branches.
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsFinish) {
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismissDialog(mActivity);
                                mActivity.finish();
                            } else {
                                Utility.gotoMarket(mActivity, myApp.getPkg_name());
                                dismissDialog(mActivity);
                            }
                        }
                    });

                    // Closing never opens the store; with mIsFinish set, the host activity ends as
                    // well.
                    img_close_ads.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mIsFinish) {
                                dismissDialog(mActivity);
                                mActivity.finish();
                            } else {
                                dismissDialog(mActivity);
                            }
                        }
                    });
                } else {
                    dismissDialog(mActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog(mActivity);
        }

    }

}
