// Stand-in for Google's ads SDK, which no registry serves: written from this app's calls
// (LibraryMP3's banner listener, which overrides each of these).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
