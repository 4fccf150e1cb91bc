/* Stand-in for the ad SDK, which is not served here: no ad server, so no ad ever loads. */
package com.facebook.ads;

public interface Ad {
}
