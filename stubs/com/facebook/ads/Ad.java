// Stand-in for the Facebook Audience Network ad type the listeners receive.
package com.facebook.ads;

public interface Ad {
}
