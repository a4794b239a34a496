// Stand-in for the MoPub banner and interstitial error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
