// Stand-in for Google's ads SDK, which no registry serves: written from this app's calls
// (LibraryMP3). It serves no ad; the banner size is only kept.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Holds no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
