// Stand-in for the Facebook Audience Network native ad listener.
package com.facebook.ads;

public interface o {

    /** Failed to load. */
    void a(a_2 ad, b_2 error);

    /** Loaded. */
    void a(a_2 ad);

    /** Clicked. */
    void b(a_2 ad);

    /** Impression logged. */
    void c(a_2 ad);

    /** Media downloaded. */
    void d(a_2 ad);
}
