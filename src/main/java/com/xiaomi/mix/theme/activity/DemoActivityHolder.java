/*
 * Holds one final DemoActivity reference set once by its constructor.
 */
package com.xiaomi.mix.theme.activity;

class DemoActivityHolder {
    final DemoActivity activity;

    DemoActivityHolder(DemoActivity activity) {
        this.activity = activity;
    }
}
