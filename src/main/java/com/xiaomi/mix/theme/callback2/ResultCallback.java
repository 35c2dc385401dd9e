/*
 * Callback pair: onSuccess returns a T, and onFailure receives a Throwable.
 */
package com.xiaomi.mix.theme.callback2;

public interface ResultCallback<T> {
    T onSuccess();
    void onFailure(Throwable t);
}
