/*
 * Checks AppsListActivity, which lists launcher apps, filters them by the search box and returns
 * the tapped app as its result. addLauncherApp registers a fake launcher entry with the shadow
 * package manager. pick opens the screen, types a search, taps the row with the wanted label and
 * returns the result intent. The test checks which extras come back for each kind of caller.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    /**
     * Each call adds one ResolveInfo for the same MAIN/LAUNCHER intent, so one query finds all
     * three apps. The activity name is the package plus ".Main", which is what comes back as
     * activity_info.
     */
    private static void addLauncherApp(String label, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    private static Intent pick(Intent intent, String search, String label) {
        AppsListActivity activity = Robolectric.buildActivity(AppsListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.apps_list);
        ((EditText) activity.findViewById(R.id.et_search)).setText(search);
        // Exactly two rows must survive the filter. Only the first row's label is checked, so the
        // tap works whichever order the two come in.
        assertEquals(2, list.getAdapter().getCount());
        // E.g. if row 0 is "Camera" and the wanted label is "Calendar", index becomes 1.
        int index = ((AppInfo) list.getAdapter().getItem(0)).label.equals(label) ? 0 : 1;
        // A null view is enough here, because the tap is handled by position.
        list.performItemClick(null, index, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void listsFiltersByPrefixAndReturnsPickedApp() {
        addLauncherApp("Camera", "com.cam");
        addLauncherApp("Calendar", "com.cal");
        addLauncherApp("Google Camera", "com.gcam");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsListActivity.class)
                .putExtra("position", 3).putExtra("section", "dock");
        // "cA" keeps Camera and Calendar but drops Google Camera, so the search matches the start
        // of the label regardless of case. The position and section extras come back unchanged.
        Intent result = pick(intent, "cA", "Calendar");
        assertEquals(3, result.getIntExtra("position", -1));
        assertEquals("Calendar", result.getStringExtra("name"));
        assertEquals("dock", result.getStringExtra("section"));
        assertEquals("com.cal", result.getStringExtra("pkg"));
        assertEquals("com.cal.Main", result.getStringExtra("activity_info"));

        // A caller that passes "name" and "isTaskBar" instead of "position" and "section" gets
        // name, appName and isTaskBar back, and no position extra.
        intent = new Intent(RuntimeEnvironment.getApplication(), AppsListActivity.class)
                .putExtra("name", "slot2").putExtra("isTaskBar", false);
        result = pick(intent, "ca", "Camera");
        assertEquals("slot2", result.getStringExtra("name"));
        assertEquals("Camera", result.getStringExtra("appName"));
        assertEquals("com.cam", result.getStringExtra("pkg"));
        assertEquals("com.cam.Main", result.getStringExtra("activity_info"));
        assertFalse(result.getBooleanExtra("isTaskBar", true));
        assertFalse(result.hasExtra("position"));
    }
}
