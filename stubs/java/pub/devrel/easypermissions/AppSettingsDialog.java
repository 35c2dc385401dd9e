// A small replacement for EasyPermissions' AppSettingsDialog (pub.devrel; see EasyPermissions.java): starts
// AppSettingsDialogHolderActivity for result; the answer comes back to the host's onActivityResult with 16061.
package pub.devrel.easypermissions;

import android.app.Activity;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
    private final Activity mActivity;

    private AppSettingsDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        mActivity.startActivityForResult(AppSettingsDialogHolderActivity.createShowDialogIntent(mActivity), DEFAULT_SETTINGS_REQ_CODE);
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity);
        }
    }
}
