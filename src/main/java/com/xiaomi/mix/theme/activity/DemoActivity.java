package com.xiaomi.mix.theme.activity;

import android.app.Activity;

/**
 * Plain activity that DemoActivityHolder keeps a reference to.
 */
public class DemoActivity extends Activity {
}
