/*
 * Callback interface with one method, OnHideWidget, which takes no arguments and returns nothing.
 */
package com.xiaomi.mix.theme.callback;

public interface HideWidgetCallback {
    void OnHideWidget();
}
