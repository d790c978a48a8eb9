/*
 * Stand-in for MoPub's ad SDK error codes (the SDK is not served, and ad services are not
 * rebuilt): the member MopubAdManager calls. Loads of the stand-in never fail.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only UNSPECIFIED exists here; the MoPub SDK enum has many codes, such as NO_FILL.
     */
    UNSPECIFIED;

    public int getIntCode() {
        return ordinal();
    }
}
