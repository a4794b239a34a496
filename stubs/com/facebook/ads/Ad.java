// Stand-in for the Facebook Audience Network ad type the banner listener receives.
package com.facebook.ads;

public interface Ad {
}
