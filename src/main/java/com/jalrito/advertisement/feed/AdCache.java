package com.jalrito.advertisement.feed;

import android.content.Context;

import com.jalrito.advertisement.banner.NativeAdLoader;
import com.jalrito.utilscommon.MainApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Cache/loading strategy that limits ad loading to when getItem() or bindItem()
 * is called (as indicated by calls to getOrLoadAd()).
 */
public class AdCache {

    /**
     * Weak, so the cache does not keep the context alive.
     */
    protected WeakReference<Context> contextRef = new WeakReference<Context>(null);

    private Map<Integer, NativeAdLoader> adsByPosition;

    private final String tag = AdCache.class.getCanonicalName();

    public AdCache(Context context) {
        adsByPosition = new HashMap<Integer, NativeAdLoader>();
        contextRef = new WeakReference<>(context);
    }
    /**
     * Return an ad at the given position in the cache. If no ad is in the
     * cache, an ad is loaded and added to the cache.
     *
     * @param position index of the ad (based on ad count, not absolute position)
     * @return the cached or newly obtained ad, or null if none could be obtained
     */
    public synchronized NativeAdLoader getOrLoadAd(int position, NativeAdLoader.LayoutType adType) {
        // Keyed by ad index, so a slot gets the same ad each time it is bound.
        NativeAdLoader adLoader = adsByPosition.get(position);
        if (adLoader == null) {
            adLoader = AdPrefetcher.getInstance(contextRef.get()).obtainAd(adType);
            // A null result is not stored, so the next call for this index tries again.
            if (adLoader != null) {
                adsByPosition.put(position, adLoader);
            }
        }

        return adLoader;
    }

    public synchronized void release() {
        // Destroy ads
        try {
            // One failing destroy ends the loop for the rest, but the map is still cleared below.
            Set<Integer> ks = this.adsByPosition.keySet();
            for (Integer k : ks) {
                NativeAdLoader ad = this.adsByPosition.get(k);
                ad.destroy();
            }
        } catch (Exception e) {
            MainApplication.logException(e);
        }

        this.adsByPosition.clear();

        // After release, later loads pass a null context to AdPrefetcher.
        this.contextRef.clear();
    }

}
