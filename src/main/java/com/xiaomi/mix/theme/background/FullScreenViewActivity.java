/*
 * Displays one wallpaper at full resolution and lets the user set it as the wallpaper, share it or
 * save it to the gallery. onCreate reads the image URL from the TAG_SEL_IMAGE extra, and
 * fetchFullResolutionImage downloads it with Picasso into a zoomable view. The bitmap is stored in
 * a field that every action button reads, and the buttons stay hidden until the download succeeds.
 * Share and download write the bitmap to storage on a worker thread through WallpaperUtils, then
 * return to the UI thread to act and dismiss their progress dialog. Setting the wallpaper finishes
 * with RESULT_OK.
 */
package com.xiaomi.mix.theme.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mi.home.xiaomix.launcher.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.xiaomi.mix.theme.util.FileUtils;

import java.io.File;

public class FullScreenViewActivity extends Activity implements View.OnClickListener {

    public static final String TAG_SEL_IMAGE = "selectedImage";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_WIDTH = "width";
    private static final String TAG_IMG_HEIGHT = "height";
    private static final String TAG = FullScreenViewActivity.class.getSimpleName();
    /**
     * The loaded full-resolution image, null until onBitmapLoaded runs; the action buttons read
     * it, which is why they stay hidden until then.
     */
    Bitmap bitmap = null;

    private ImageView backButton;
    private LinearLayout llSetWallpaper, llDownloadWallpaper, llShare;
    private ProgressBar pbLoader;
    private String selectedImageUrl;
    // Target Image to load in background
    private Target target;
    private WallpaperUtils utils;
    private SharedPreferences.Editor editor;
    SubsamplingScaleImageView imageViewTouch;


    /**
     * Shows the loader and hides the three action buttons, then loads selectedImageUrl
     * asynchronously; onBitmapLoaded reverses the visibility once the image is in the view.
     */
    private void fetchFullResolutionImage() {
        final String fullResolutionImage = selectedImageUrl;
        pbLoader.setVisibility(View.VISIBLE);
        llSetWallpaper.setVisibility(View.GONE);
        llShare.setVisibility(View.GONE);
        llDownloadWallpaper.setVisibility(View.GONE);


        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
                // set imageView image
                imageViewTouch.setImage(ImageSource.bitmap(bmp));

                bitmap = bmp;

                pbLoader.setVisibility(View.GONE);
                llSetWallpaper.setVisibility(View.VISIBLE);
                llShare.setVisibility(View.VISIBLE);
                llDownloadWallpaper.setVisibility(View.VISIBLE);
            }

            // On failure nothing changes: the loader stays visible and the buttons stay hidden.
            @Override
            public void onBitmapFailed(Drawable d) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.with(this).load(fullResolutionImage).into(target);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // RESULT_OK tells BackgroundSelection, which started this screen with request code 10,
            // to finish as well.
            case R.id.llSetWallpaper:
                FileUtils.setMobWallpaper(FullScreenViewActivity.this, bitmap);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.llShare:
                // The dialog cannot be cancelled, so the user waits until the UI-thread runnable
                // below dismisses it on either outcome.
                final ProgressDialog pDialog = new ProgressDialog(new ContextThemeWrapper(FullScreenViewActivity.this, R.style.AlertDialogCustom));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setTitle("Sharing Wallpaper");
                pDialog.setMessage("Please Wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                // Captured in a final local so the worker thread uses the bitmap present at the
                // moment of the click.
                final Bitmap shareBitmap = bitmap;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saving runs off the UI thread; a null path means the folder or the
                            // file could not be written.
                            final String path = utils.saveToPrivateDirectory(shareBitmap, "ShareWallpaper.jpg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (path != null) {
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("image/jpeg");
                                        Uri imageUri;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            imageUri = Uri.fromFile(new File(path));
                                        } else {
                                            imageUri = FileProvider.getUriForFile(FullScreenViewActivity.this,
                                                    getPackageName() + ".fileprovider", new File(path));
                                        }
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        startActivity(Intent.createChooser(sharingIntent, "Share Wallpaper!"));
                                    } else {
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_wallpaper_shared_failed), Toast.LENGTH_LONG).show();
                                    }
                                    pDialog.dismiss();
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(FullScreenViewActivity.this, getString(R.string.toast_wallpaper_shared_failed), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                thread.start();
                break;
            case R.id.llDownloadWallpaper:
                final ProgressDialog pDialog1 = new ProgressDialog(new ContextThemeWrapper(FullScreenViewActivity.this, R.style.AlertDialogCustom));
                pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog1.setTitle("Downloading Wallpaper");
                pDialog1.setMessage("Please Wait...");
                pDialog1.setCancelable(false);
                pDialog1.show();
                final Bitmap finalBitmap = bitmap;

                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // saveImageToGallary shows its own success or failure toast and returns
                        // null on failure.
                        String savePath = utils.saveImageToGallary(finalBitmap);
                        if (savePath != null) {
                            FileUtils.scanFiles(FullScreenViewActivity.this, new File(savePath));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Broadcasts a custom action with a success message in the
                                    // WALLPAPER_CHANGED extra, for any receiver registered for
                                    // that action.
                                    Intent intent1 = new Intent("android.intent.action.WALLPAPERDOWNLOADED").putExtra("WALLPAPER_CHANGED", "Wallpaper Downloaded Successfully!");
                                    sendBroadcast(intent1);
                                    pDialog1.dismiss();
                                }
                            });
                        } else {
                            // The dialog is dismissed on failure as well, or the non-cancelable
                            // spinner would stay on screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog1.dismiss();
                                }
                            });
                        }
                    }
                });
                thread1.start();
                break;
            // Closes without setting a result, so the grid screen stays open.
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_view);

        imageViewTouch = (SubsamplingScaleImageView) findViewById(R.id.image_view);
        llSetWallpaper = (LinearLayout) findViewById(R.id.llSetWallpaper);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llDownloadWallpaper = (LinearLayout) findViewById(R.id.llDownloadWallpaper);
        backButton = (ImageView) findViewById(R.id.back_button);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);

        utils = new WallpaperUtils(this);

        // layout button click listener
        llSetWallpaper.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownloadWallpaper.setOnClickListener(this);
        // Alpha 70 out of 255 makes each button background mostly transparent over the image.
        llSetWallpaper.getBackground().setAlpha(70);
        llShare.getBackground().setAlpha(70);
        llDownloadWallpaper.getBackground().setAlpha(70);

        backButton.setOnClickListener(this);

        // get full screen image url
        selectedImageUrl = getIntent().getStringExtra(TAG_SEL_IMAGE);

        editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        // Without a URL only an error toast is shown, and no download starts.
        if (selectedImageUrl != null) {
            // fetch the full resolution image here
            fetchFullResolutionImage();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }


}
