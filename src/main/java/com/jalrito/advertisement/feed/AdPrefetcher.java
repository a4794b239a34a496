/*
 * Keeps one shared pool of preloaded native ads that AdCache draws from. obtainAd hands out a
 * pooled ad matching the requested layout and then tops the pool up. ensurePrefetched starts at
 * most one load at a time through fetchAd, and each successful load re-enters ensurePrefetched
 * through onAdFetched, so loads chain until the pool holds limitOfAds ads. The context is whatever
 * the latest getInstance call passed in, held weakly.
 */
package com.jalrito.advertisement.feed;

import android.content.Context;
import android.widget.Toast;

import com.jalrito.advertisement.banner.NativeAdLoader;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPrefetcher {

    private static AdPrefetcher instance;
    /**
     * Shared by all callers and starts at 0, so the first ensurePrefetched pass runs the cleanup
     * on the still empty pool.
     */
    private static long lastCleanupMillis;

    protected WeakReference<Context> contextRef;

    private List<NativeAdLoader> readyAds;

    private final String tag = AdPrefetcher.class.getCanonicalName();

    /**
     * Allows one load at a time; it is cleared when the load reports success or failure.
     */
    AtomicBoolean isFetching = new AtomicBoolean();

    /**
     * Counts fetch attempts made while the context was gone. Once it reaches 4, ensurePrefetched
     * stops fetching, and only onAdFetched sets it back to 0.
     */
    private int noContextCount;

    // Maximum number of prefetched ads, and how many of them should use the mini layout
    private int limitOfAds = 3;
    private int numberAdsBanner = 1;

    public AdPrefetcher() {
        readyAds = new ArrayList<NativeAdLoader>();
    }

    /**
     * Creates the instance lazily and then replaces its context on every call, so loads use the
     * context of the most recent caller.
     */
    public static AdPrefetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AdPrefetcher();
        }

        instance.contextRef = new WeakReference<Context>(context);
        return instance;
    }

    public synchronized NativeAdLoader obtainAd(NativeAdLoader.LayoutType layoutType) {
        // Premium users get null, and the pool is neither read nor refilled.
        Boolean isPremium = new AppPreferences(contextRef.get()).isPremium();
        if (isPremium == true) {
            return null;
        }

        NativeAdLoader ad = null;

        if (readyAds.size() > 0)

            // Remove and return the first ad supporting this layout type
            for (int i = 0; i < readyAds.size(); i++) {
                if (readyAds.get(i).supportsBanner(layoutType)) {
                    ad = readyAds.remove(i);
                    ad.setLayoutType(layoutType);
                    break;
                }
            }

        // Make sure ads are prefetched
        ensurePrefetched();

        // When no pooled ad fits, a new loader is built on the spot with preloadLocalAd; with no
        // context the result stays null.
        if (ad == null && contextRef.get() != null) {
            // Create a new ad for this type
            ad = new NativeAdLoader(contextRef.get()).setLayoutType(layoutType).preloadLocalAd();
        }

        return ad;
    }

    public synchronized void prefetchAds() {
        ensurePrefetched();
    }

    private void destroyAllAds() {
        try {
            for (NativeAdLoader ad : readyAds) {
                ad.destroy();
            }
            readyAds.clear();
            Logger.logInfo(tag, "destroyAllAds adList prefetched " + readyAds.size());
        } catch (Exception e) {
            MainApplication.logException(e);
        }
    }

    private synchronized void fetchAd() {
        Context context = contextRef.get();
        if (context != null) {
            if (isFetching.getAndSet(true)) {
                return;
            }else {
                Logger.logInfo(tag, "Fetching Ad now");
            }

            // Counts pooled ads that support MINI. While that count is below numberAdsBanner the
            // next load is MINI, otherwise FULL; for example, with numberAdsBanner 1 and no such
            // ad in the pool, the load is MINI.
            int NumberBannerFull = 0;
                if (readyAds.size() > 0)
                    for (NativeAdLoader adLoader : readyAds)
                        if (adLoader.supportsBanner(NativeAdLoader.LayoutType.MINI)) NumberBannerFull++;

            NativeAdLoader.LayoutType type = numberAdsBanner > NumberBannerFull ? NativeAdLoader.LayoutType.MINI:NativeAdLoader.LayoutType.FULL;
            new NativeAdLoader(context).setLayoutType(type).setLoadListener(new NativeAdLoader.LoadListener() {
                @Override
                public void onAdReady(NativeAdLoader nativeAdView, boolean l) {
                    // On failure only the flag is cleared, so the next load waits for the next
                    // obtainAd or prefetchAds call.
                    if (l) {
                        onAdFetched(nativeAdView);
                    } else {
                        isFetching.set(false);
                    }
                }
            }).loadAds();
        } else {
            noContextCount++;
            Logger.logInfo(tag, "Context is null, not fetching Ad");
        }
    }

    private synchronized void ensurePrefetched() {

        if (readyAds.size() < limitOfAds && noContextCount < 4) {

            Long now = System.currentTimeMillis();
            // Destroys every pooled ad when more than 30 minutes have passed since the previous
            // pass. The timestamp is updated on every pass, so the cleanup runs only after a gap
            // that long between passes.
            if (now - lastCleanupMillis > 30 * 60 * 1000) {
                destroyAllAds();
            }
            lastCleanupMillis = now;

            fetchAd();
        }
    }

    private synchronized void onAdFetched(NativeAdLoader nativeAd) {
        Logger.logInfo(tag, "onAdFetched" + this.readyAds.size() + " type Ads" + nativeAd.getLayoutType());
        this.readyAds.add(nativeAd);
        isFetching.set(false);
        noContextCount = 0;
        ensurePrefetched(); // Trigger another fetch immediately

    }

    public AdPrefetcher setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
        return this;
    }

    public AdPrefetcher setNumberAdsBanner(int numberAdsBanner) {
        if (numberAdsBanner > limitOfAds) {
            Toast.makeText(contextRef.get(), "numberAdsBanner need smaller than limitOfAds", Toast.LENGTH_SHORT).show();
        }

        this.numberAdsBanner = numberAdsBanner;
        return this;
    }
}
