/*
 * An Activity subclass with no members, adding nothing to Activity.
 */
package com.xiaomi.mix.theme.activity;

import android.app.Activity;

public class FakeLauncher extends Activity {

}
