// A small replacement for EasyPermissions' settings dialog screen (pub.devrel; see EasyPermissions.java): asks
// whether to open this app's settings, opens them, and hands their result (or a cancel) back to the caller.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.mi.home.xiaomix.launcher.R;

/**
 * The dialog's buttons lead to two exits: Cancel finishes at once, and OK finishes only when the
 * settings screen returns.
 */
public class AppSettingsDialogHolderActivity extends Activity implements DialogInterface.OnClickListener {
    private static final int APP_SETTINGS_RC = 7534;

    static Intent createShowDialogIntent(Context context) {
        return new Intent(context, AppSettingsDialogHolderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and message are fixed resources here, unlike EasyPermissions, which takes them
        // from the AppSettingsDialog passed in the Intent.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.title_settings_dialog)
                .setMessage(R.string.rationale_ask_again)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(settings, APP_SETTINGS_RC);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
