/*
 * When run, calls setFlags on the MainActivity reached through the interstitial listener it was
 * given.
 */
package com.xiaomi.mix.theme.activity;

class MainFlagsRunnable implements Runnable {
    final MainInterstitialAdListener listener;


    @Override
    public void run() {
        listener.mainActivity.setFlags();
    }

    MainFlagsRunnable(MainInterstitialAdListener listener) {
        super();
        this.listener = listener;
    }
}
