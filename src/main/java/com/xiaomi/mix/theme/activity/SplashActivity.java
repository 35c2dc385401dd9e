/*
 * Shows a splash screen, makes sure storage read and write permissions are held, then opens
 * MainActivity, optionally tied to a theme package name. onCreate waits waitTime, and for intents
 * without a pkgeName extra it runs startup with splashTime set to zero. Intents delivered to
 * onNewIntent run startup at once and keep the current splashTime. startup either requests the
 * permissions or calls launchMainActivity directly; request results come back through
 * EasyPermissions to onPermissionsGranted or onPermissionsDenied. A permanent denial opens the app
 * settings screen, and onActivityResult rechecks the permissions on return.
 */
package com.xiaomi.mix.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final int STORAGE_PERMISSION_REQUEST = 10;
    private static final String TAG = "SplashActivity999";
    private static String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The intent being handled; onNewIntent replaces it, so startup and launchMainActivity read
     * the latest one.
     */
    Intent intent = null;
    /**
     * Delay in ms used by launchMainActivity; the onCreate path sets it to 0 because waitTime has
     * already passed.
     */
    protected int splashTime = 1500;
    protected int waitTime = 2500;

    private void launchMainActivity() {
        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            public final void run() {
                String specificPkgName = null;
                // finish only marks this activity to close; the rest of run still executes and
                // starts MainActivity.
                finish();
                // getReferrer exists from API 22, so up to API 21 the package name can only come
                // from the pkgeName extra, and it is not saved through FileUtils on that path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    specificPkgName = intent.getStringExtra("pkgeName");
                } else {
                    // A referrer is accepted only when its host contains one of two fixed
                    // substrings or equals one of three fixed package names.
                    if (getReferrer() != null && (getReferrer().getHost().contains("computer.theme") || getReferrer().getHost().contains("launcher.theme") || getReferrer().getHost().equals("com.go.samsung.s7.edge.launcher") ||
                            getReferrer().getHost().equals("com.go.galaxy.s7.launcher") || getReferrer().getHost().equals("com.launcher.for.galaxy.s8.edge"))) {
                        specificPkgName = getReferrer().getHost();
                    }
                    if (specificPkgName != null) {
                        FileUtils.setPkgName(SplashActivity.this, specificPkgName);
                    }
                }
                String launchType;
                // With a package name, the NEW_TASK, CLEAR_TOP and SINGLE_TOP flags let an
                // existing MainActivity on top receive the intent through onNewIntent instead of
                // stacking a new one. A timestamp and the isNewIntentCall flag are written to
                // default preferences before it starts.
                if (specificPkgName != null) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("pkgeName", specificPkgName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    editor.putString("onNewIntentCallTime", currentTime);
                    editor.putBoolean("isNewIntentCall", true);
                    editor.apply();
                    startActivity(intent);
                    launchType = "newIntent launch";
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    launchType = "simple launch";
                }
                Log.i(TAG, launchType);
            }
        }, splashTime);
    }

    private void startup() {
        // A pkg extra is copied into default preferences under the same key; an absent or null
        // value leaves the stored one unchanged.
        if (intent.hasExtra("pkg")) {
            String pkg = intent.getStringExtra("pkg");
            if (pkg != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("pkg", pkg);
                editor.apply();
            }
        }
        if (!FileUtils.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, STORAGE_PERMISSION_REQUEST);
        } else {
            launchMainActivity();
            Log.i(TAG, "launchMainActivity()");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the app settings screen opened by AppSettingsDialog
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            getString(R.string.yes);
            getString(R.string.no);
            // The user may have granted the permissions in settings; without them the splash
            // closes.
            if (FileUtils.hasPermissions(this, PERMISSIONS)) {
                launchMainActivity();
            } else {
                Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.splash_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the wait is 3500 ms while isAppLoadingFirstTime is true or
            // missing, else 2500; nothing here clears that preference.
            waitTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isAppLoadingFirstTime", true) ? 3500 : 2500;
        }
        Log.i(TAG, "wait Time= " + waitTime);
        intent = getIntent();
        Log.i(TAG, "pkgeName()" + intent.hasExtra("pkgeName") + " value: " + intent.getStringExtra("pkgeName"));
        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            public final void run() {
                // Launches that carry pkgeName are left to onNewIntent; the rest start after the
                // wait with splashTime zeroed, since the splash has already shown for waitTime.
                if (!intent.hasExtra("pkgeName")) {
                    splashTime = 0;
                    Log.i(TAG, "onCreate Startup");
                    startup();
                }
            }
        }, waitTime);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        this.intent = intent;
        startup();
        Log.i(TAG, "onNewIntent Startup");
    }

    public void onRationaleAccepted(int requestCode) {
    }

    public void onRationaleDenied(int requestCode) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Both permissions are rechecked before launching, since perms may list only some of them.
        if (FileUtils.hasPermissions(this, PERMISSIONS)) {
            launchMainActivity();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A permanent denial leads to the settings dialog, whose return lands in onActivityResult;
        // a plain denial shows a toast and closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
