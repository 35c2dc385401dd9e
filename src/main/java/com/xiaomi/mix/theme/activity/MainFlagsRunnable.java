package com.xiaomi.mix.theme.activity;

/**
 * Calls MainActivity.setFlags through the listener's activity reference. It is posted 600 ms after
 * an interstitial closes.
 */
class MainFlagsRunnable implements Runnable {
    final MainInterstitialAdListener outer;


    @Override
    public void run() {
        outer.mainActivity.setFlags();
    }

    MainFlagsRunnable(MainInterstitialAdListener listener) {
        super();
        this.outer = listener;
    }
}
