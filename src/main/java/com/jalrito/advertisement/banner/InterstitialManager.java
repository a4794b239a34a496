/*
 * Loads one interstitial ad from AdMob, Facebook Audience Network or MoPub in a fallback order
 * chosen from preferences, and shows whichever one loaded. prepareSequence picks the order and
 * resets the step counter, then calls loadNextAd. Each failure, "banned" unit ID or caught
 * exception calls loadNextAd again, which moves to the next network; the fourth step only logs
 * that nothing was available. A success callback records the network in currentAdTag and sets
 * loaded, and show() displays that network's ad and clears loaded. Premium users skip both loading
 * and showing, and destroy releases the Facebook and MoPub objects.
 */
package com.jalrito.advertisement.banner;

import android.app.Activity;
import android.content.Context;

import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Random;

/**
 * Multi Interstitial manager.
 */

public class InterstitialManager {

    private final Context context;
    /**
     * Supplies the premium flag, the order value and the per-network unit IDs; an ID equal to
     * "banned" makes that network's loader skip straight to the next step.
     */
    private final AppPreferences adConfig;
    private com.facebook.ads.InterstitialAd facebookAd;
    private com.google.android.gms.ads.InterstitialAd admobAd;
    private com.mopub.mobileads.MoPubInterstitial mopubAd;
    private String admobTag = "INTERSTITIAL_ADMOB";
    private String facebookTag = "INTERSTITIAL_FACEBOOK";
    /**
     * loaded is set by the first network that finishes loading, and later successes in the same
     * chain leave it and currentAdTag unchanged.
     */
    private boolean loaded = false, reloadPending = false;
    /**
     * Stays empty until some load succeeds, so show() before that logs an impression but displays
     * nothing.
     */
    private String currentAdTag = "";
    private OnCloseListener listener;
    /**
     * Order codes: 100 is AdMob, Facebook, MoPub; 200 is Facebook, AdMob, MoPub; 300 is MoPub,
     * AdMob, Facebook.
     */
    private int sequence = 100;

    /**
     * Steps taken since the last prepareSequence: 1 to 3 pick a network, 4 logs no ad, and higher
     * values do nothing.
     */
    private int retryCount;

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (adConfig.isPremium()) {
            return;
        }
        // The impression is logged under whatever tag is current, even if the matching ad never
        // became ready.
        MainApplication.logAd(currentAdTag, context.getClass().getSimpleName());
        if (admobTag.equals(currentAdTag)) {
            admobAd.show();
        } else if (facebookTag.equals(currentAdTag)) {
            facebookAd.show();
        } else if ("INTERSTITIAL_MOPUB".equals(currentAdTag) && mopubAd.isReady()) {
            mopubAd.show();
        }
        // Cleared after every show attempt, so onAdStateChanged may start a new chain afterwards.
        loaded = false;
        if (reloadPending) {
            prepareSequence();
        }
    }

    /**
     * loadMopub later casts this context to Activity; any other context makes the cast throw,
     * which is caught and moves the chain on.
     */
    public InterstitialManager(Context context) {
        this.context = context;
        adConfig = new AppPreferences(context);
    }

    /**
     * Returns this so it can be chained after the constructor; the listener receives close events
     * from all three networks.
     */
    public InterstitialManager setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    private void loadNextAd() {
        // Incremented before the switch, so the first call after prepareSequence runs step 1. For
        // example, with sequence 200 a Facebook error makes retryCount 2 and loads AdMob next.
        retryCount++;
        Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": choose" + sequence);
        switch (sequence) {
            case 300:
                switch (retryCount) {
                    case 1:
                        initMopubAndLoad();
                        break;
                    case 2:
                        loadAdmob();
                        break;
                    case 3:
                        loadFacebook();
                        break;
                    case 4:
                        logNoAdAvailable();
                        break;
                }
                break;
            case 100:
                switch (retryCount) {
                    case 1:
                        loadAdmob();
                        break;
                    case 2:
                        loadFacebook();
                        break;
                    case 3:
                        initMopubAndLoad();
                        break;
                    case 4:
                        logNoAdAvailable();
                        break;
                }
                break;
            case 200:
                switch (retryCount) {
                    case 1:
                        loadFacebook();
                        break;
                    case 2:
                        loadAdmob();
                        break;
                    case 3:
                        initMopubAndLoad();
                        break;
                    case 4:
                        logNoAdAvailable();
                        break;
                }
                break;
            default:
                return;
        }
    }

    /**
     * Starts a fresh chain only when no ad session is active and nothing is loaded, so a ready ad
     * is not replaced.
     */
    public void onAdStateChanged(AdSessionManager sessionManager) {
        if (!sessionManager.isAdSessionActive() && !loaded) {
            prepareSequence();
        }
    }

    public void prepareSequence() {
        if (adConfig.isPremium()) {
            return;
        }
        // Reset so the new chain starts at its first network instead of continuing a finished one.
        retryCount = 0;
        // The preference value is truncated to an int before it is checked.
        int seq = (int) adConfig.getChooseInterstitial();
        // Values from 1 to 999 are used; zero, negatives and 1000 or more fall back to AdMob
        // first. For example, 4 calls nextInt(5), which returns 0 to 4, so AdMob goes first with
        // chance 4/5 and Facebook with 1/5.
        if (0 < seq && seq < 1000) {
            if (seq == 100 || seq == 200 || seq == 300) {
                sequence = seq;
            } else {
                // Other values pick admob-first with weight seq, facebook-first with weight 1
                sequence = new Random().nextInt(seq + 1) > 0 ? 100 : 200;
            }
        } else {
            sequence = 100;
        }
        loadNextAd();
    }

    private void loadAdmob() {
        // A "banned" ID skips AdMob without creating an ad object.
        if (!adConfig.getAdmobInterstitialId().equals("banned")) {
            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": load admobAd");
            admobAd = new com.google.android.gms.ads.InterstitialAd(context);

            admobAd.setAdUnitId(adConfig.getAdmobInterstitialId());
            admobAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            admobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Not  Display interstitial Admob " + i);
                    // Moves the chain on; since retryCount was already advanced, this picks the
                    // next network in the current order.
                    loadNextAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ID is read again when loading finishes, so a preference changed to
                    // "banned" during loading discards this ad and moves on.
                    if (!adConfig.getAdmobInterstitialId().equals("banned")) {
                        // The first network to finish wins; a later success only logs nothing and
                        // changes nothing.
                        if (!loaded) {
                            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Display interstitial Admob ");
                            currentAdTag = admobTag;
                            loaded = true;
                        }
                    } else {
                        loadNextAd();
                    }
                }

                @Override
                public void onAdOpened() {
                    // Opening the ad is logged as a click for AdMob.
                    MainApplication.logAdClick(admobTag, context.getClass().getSimpleName());
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Close events are dropped when no listener has been set.
                    if (listener != null) {
                        Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": close interstitial Admob ");
                        listener.onClose();
                    }
                }
            });
        } else {
            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": banned  Display interstitial admob ");
            loadNextAd();
        }
    }

    private void loadFacebook() {
        if (!adConfig.getFacebookInterstitialId().equals("banned")) {
            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": load facebookAd");
            // The listener is attached before loadAd at the end, so every load result reaches
            // these callbacks.
            facebookAd = new com.facebook.ads.InterstitialAd(context, adConfig.getFacebookInterstitialId());
            facebookAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    if (listener != null) {
                        Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": close interstitial facebook ");
                        listener.onClose();
                    }
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Not  Display interstitial facebook " + error.getErrorMessage());
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // As with AdMob, the ID is checked again when loading finishes, and "banned"
                    // discards the result and advances the chain.
                    if (!adConfig.getFacebookInterstitialId().equals("banned")) {
                        if (!loaded) {
                            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Display interstitial Facebook ");
                            currentAdTag = facebookTag;
                            loaded = true;
                        }
                    } else {
                        loadNextAd();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Facebook clicks are logged under the same tag that show() uses.
                    MainApplication.logAdClick(facebookTag, context.getClass().getSimpleName());
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                }
            });
            facebookAd.loadAd();
        } else {
            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": banned  Display interstitial facebook ");
            loadNextAd();
        }
    }

    /**
     * The MoPub SDK is initialized once with the interstitial ID, and the ad load waits for the
     * initialization callback. Later calls load at once. Exceptions from either path are logged
     * and advance the chain.
     */
    public void initMopubAndLoad() {
        if (!adConfig.getMopubInterstitialId().equals("banned")) {

            try {
                if (!MoPub.isSdkInitialized()) {
                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adConfig.getMopubInterstitialId()).build();
                    MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": onInitializationFinished ");
                            loadMopub();
                        }
                    });

                } else {
                    loadMopub();
                }
            } catch (Exception e) {
                MainApplication.logException(e);
                loadNextAd();
            }
        } else {
            loadNextAd();
        }
    }

    private void loadMopub() {
        try {
            // Creation, listener setup and load share one try block, so a failure at any point
            // logs the exception and tries the next network.
            mopubAd = new com.mopub.mobileads.MoPubInterstitial((Activity) context, adConfig.getMopubInterstitialId());
            mopubAd.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial itr) {
                    // Unlike the other two networks, the MoPub success callback does not check for
                    // "banned" again.
                    if (!loaded) {
                        Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Display interstitial Mopub ");
                        currentAdTag = "INTERSTITIAL_MOPUB";
                        loaded = true;
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial itr, com.mopub.mobileads.MoPubErrorCode er) {
                    Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": Not  Display interstitial Mopub " + er);
                    // The MoPub error code is logged before the chain moves on.
                    loadNextAd();
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial itr) {
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial itr) {
                    MainApplication.logAdClick("INTERSTITIAL_MOPUB", context.getClass().getSimpleName());
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial itr) {
                    if (listener != null) {
                        Logger.logVerbose("InterstitialAds", context.getClass().getSimpleName() + ": close interstitial mopub ");
                        listener.onClose();
                    }
                }
            });
            mopubAd.load();
        } catch (Exception e) {
            MainApplication.logException(e);
            loadNextAd();
        }
    }

    /**
     * Ends the chain with loaded still false, which lets onAdStateChanged start a new chain later.
     */
    private void logNoAdAvailable() {
        MainApplication.logAd("Interstitial NoThing", context.getClass().getSimpleName());
    }

    /**
     * Only the Facebook and MoPub objects are released here; the AdMob object is left as it is.
     */
    public void destroy() {
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        if (mopubAd != null) {
            mopubAd.destroy();

        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Called from the AdMob close, Facebook dismiss and MoPub dismiss callbacks once the user
     * leaves the ad.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
