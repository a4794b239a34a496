// Stand-in for the Facebook Audience Network ad type the interstitial and native listeners receive.
package com.facebook.ads;

public interface a_2 {
}
