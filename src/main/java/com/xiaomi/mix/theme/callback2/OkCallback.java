/*
 * Single-method listener with no arguments or result, fired through onOk.
 */
package com.xiaomi.mix.theme.callback2;

public interface OkCallback {

    void onOk();
}
