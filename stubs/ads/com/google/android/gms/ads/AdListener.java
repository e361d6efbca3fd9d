/*
 * Stand-in for the Mobile Ads SDK's ad listener, which cannot be had here: the app hears only that
 * an ad was closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
