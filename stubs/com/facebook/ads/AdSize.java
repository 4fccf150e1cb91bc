/* Stand-in for the ad SDK, which is not served here: no ad server, so no ad ever loads. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    /** Banner height in dp. */
    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
