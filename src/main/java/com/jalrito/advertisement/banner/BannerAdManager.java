/*
 * Shows one banner at the bottom of a RelativeLayout by trying sources in a waterfall: AdMob,
 * Facebook and MoPub in an order picked by start(), then an in-house recommended-app card, then
 * nothing. Each network's failure callback, or a network whose configured id is "banned", calls
 * loadNextAd, which bumps attemptCount and picks the next step, so the steps run one at a time
 * through callbacks. The shared bannerShown flag lets only the first successful load fill the
 * container. The size helpers pick a size tier from the screen's smallest width and also write the
 * container's height as a side effect.
 */
package com.jalrito.advertisement.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.AppRecommender;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.kts.model.RecommendApp;
import com.jalrito.utilscommon.preferences.AppPreferences;
import com.jalrito.utilscommon.view.ViewStyler;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Random;

/**
 * Holds the state of one waterfall run for one container. start() must run after the container has
 * layout params, because the size helpers write its height into them.
 */
public class BannerAdManager {

    /**
     * Used to create views and reach system services, and its class name tags every log line; the
     * home card's clicks start activities from it.
     */
    private Context context;

    private MoPubView mopubView;

    /**
     * Built in start(): full width, wrap height, centered and aligned to the bottom, and shared by
     * all three network views. It stays null for premium users because start() then builds
     * nothing.
     */
    private RelativeLayout.LayoutParams adLayoutParams;
    private AdView admobView;
    /**
     * Supplies the premium flag, the order setting and the per-network unit ids; an id equal to
     * "banned" makes that network's step skip straight to the next one.
     */
    private AppPreferences adConfig;
    private BannerListener listener;
    private com.facebook.ads.AdView facebookView;

    /**
     * 1-based position in the waterfall, reset to 0 by start() and incremented by each loadNextAd
     * call; values above 5 match no case, so the waterfall stops there.
     */
    private int attemptCount;
    private RecommendApp recommendApp;

    private RelativeLayout bannerContainer;
    /**
     * Set true once any step adds a view. Every success path checks it first, so a second load
     * callback, or a later showHomeAd call, does not replace a banner already on screen.
     */
    public boolean bannerShown = false;

    /**
     * Every display path calls onAdShown(true) just before adding its view to the container; no
     * path passes false.
     */
    public interface BannerListener{
        void onAdShown(boolean isReceived);
    }


    // 100: AdMob first, 200: Facebook first, 300: MoPub first
    private int adOrder = 100;
    /**
     * Only stores state; no ad is requested until start() runs.
     */
    public BannerAdManager(Context context, RelativeLayout bannerContainer) {
        adConfig = new AppPreferences(context.getApplicationContext());
        this.bannerContainer= bannerContainer;
        this.context = context;
    }

    /**
     * Only the AdMob view is paused and resumed; the Facebook and MoPub views are touched only by
     * destroy().
     */
    public void pause() {
        if (admobView != null) admobView.pause();
    }

    public void resume() {
        if (admobView != null) admobView.resume();
    }

    /**
     * Each view is null-checked because a waterfall that stopped early never creates the later
     * networks' views.
     */
    public void destroy() {
        if (admobView != null) admobView.destroy();
        if (facebookView != null) facebookView.destroy();
        if (mopubView != null) mopubView.destroy();
    }

    /**
     * Advances one step. Trace with adOrder 200: call 1 loads Facebook; its onError gives call 2,
     * AdMob; a failure there gives 3, MoPub; then 4, the home card; if no app is recommended, 5
     * runs showNoBanner, which only logs. Any adOrder other than 100, 200 or 300 does nothing, but
     * start() only assigns those three.
     */
    private void loadNextAd() {
        attemptCount++;
        Logger.logDebug(getClass().getSimpleName(), "chooseAd" + attemptCount);
        switch (adOrder) {
            case 100:
                switch (attemptCount) {
                    case 1:
                        loadAdmobBanner();
                        break;
                    case 2:
                        loadFacebookBanner();
                        break;
                    case 3:
                        loadMopubBanner();
                        break;
                    case 4:
                        showHomeAd();
                        break;
                    case 5:
                        showNoBanner();
                        break;
                }
                break;
            case 200:
                switch (attemptCount) {
                    case 1:
                        loadFacebookBanner();
                        break;
                    case 2:
                        loadAdmobBanner();
                        break;
                    case 3:
                        loadMopubBanner();
                        break;
                    case 4:
                        showHomeAd();
                        break;
                    case 5:
                        showNoBanner();
                        break;
                }
                break;
            case 300:
                switch (attemptCount) {
                    case 1:
                        loadMopubBanner();
                        break;
                    case 2:
                        loadAdmobBanner();
                        break;
                    case 3:
                        loadFacebookBanner();
                        break;
                    case 4:
                        showHomeAd();
                        break;
                    case 5:
                        showNoBanner();
                        break;
                }
                break;

            default:
                break;
        }

    }

    public void start() {
        // Premium users skip everything, so the container and listener are never touched.
        if (!adConfig.isPremium()) {
            adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Resetting the count makes the next loadNextAd call run step 1 of the chosen order.
            attemptCount = 0;
            // The stored setting is truncated to an int, so a fractional part is dropped before
            // the range checks.
            int admobPer = (int) adConfig.getChooseBanner();
            // Out-of-range values, zero or negative and 1000 or above, fall back to AdMob first.
            if (admobPer <= 0 || admobPer >= 1000){
                adOrder = 100;
            }else if (admobPer == 100 ||admobPer == 200 ||admobPer == 300){
                adOrder = admobPer;
            }else {
                // nextInt(admobPer + 1) is uniform over 0..admobPer and only 0 picks Facebook
                // first. Example: admobPer 4 gives five outcomes, so Facebook leads 1 time in 5
                // and AdMob 4 in 5. MoPub first is reachable only by the exact value 300.
                Random r = new Random();
                int random = r.nextInt(admobPer + 1);
                if (random <= 0){
                    adOrder = 200;
                }else {
                    adOrder = 100;
                }
            }
            loadNextAd();
        }
    }

    /**
     * Skips to the next step when the id is "banned"; otherwise requests an ad and waits for the
     * listener to decide whether to show it or advance.
     */
    private void loadAdmobBanner() {
        if (!adConfig.getAdmobBannerId().equals("banned")) {
            admobView = new AdView(context);
            admobView.setAdUnitId(adConfig.getAdmobBannerId());
            // getAdSize also sets the container's height to the chosen tier.
            admobView.setAdSize(getAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            admobView.loadAd(adRequest);

            admobView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Not display" + " banner Admob" + " " + i);
                    // A load failure advances the waterfall; the error code is only logged.
                    loadNextAd();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // The id is checked again when the ad arrives; if it now reads "banned", the
                    // loaded view is dropped and the waterfall moves on.
                    if (!adConfig.getAdmobBannerId().equals("banned")) {
                        if (!bannerShown){
                            MainApplication.logAd("banner admob", context.getClass().getSimpleName());
                            // Clearing the container first means only this view is shown, whatever
                            // was added before.
                            bannerContainer.removeAllViews();
                            bannerContainer.setVisibility(View.VISIBLE);
                            if (listener != null) listener.onAdShown(true);
                            bannerContainer.addView(admobView, adLayoutParams);
                            Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Display banner Admob");
                            bannerShown = true;
                        }
                    } else {
                        loadNextAd();
                    }
                }

                @Override
                public void onAdOpened() {
                    // An opened ad is counted as a click.
                    MainApplication.logAdClick("banner admob", context.getClass().getSimpleName());

                    super.onAdOpened();
                }


            });
        } else {
            Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": banned" + " display banner admob");
            loadNextAd();
        }

    }

    /**
     * Same flow as the AdMob step: the view is built with the size from getFacebookAdSize, which
     * also sets the container height, and the listener is attached before loadAd.
     */
    private void loadFacebookBanner() {

        if (!adConfig.getFacebookBannerId().equals("banned")) {
            facebookView = new com.facebook.ads.AdView(context, adConfig.getFacebookBannerId(), getFacebookAdSize());
            facebookView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                    Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Not display" + " banner Facebook" + " " + adError.getErrorMessage());
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // As with AdMob, a "banned" id found at load time discards the ad and
                    // advances.
                    if (!adConfig.getFacebookBannerId().equals("banned")) {
                        if (!bannerShown){
                            MainApplication.logAd("banner Facebook", context.getClass().getSimpleName());
                            bannerContainer.removeAllViews();
                            bannerContainer.setVisibility(View.VISIBLE);
                            if (listener != null) listener.onAdShown(true);
                            bannerContainer.addView(facebookView, adLayoutParams);
                            Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Display banner Facebook");
                            bannerShown = true;
                        }
                    } else {
                        loadNextAd();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    MainApplication.logAdClick("banner facebook", context.getClass().getSimpleName());

                }

                // Impressions are not logged here; only display and click are.
                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            facebookView.loadAd();
        } else {
            Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": banned" + " display banner facebook" + context.getClass().getSimpleName());
            loadNextAd();
        }
    }

    /**
     * When the SDK is not yet initialized, it is initialized with the banner id as its
     * configuration, and the banner is created only in the completion callback, so
     * createMopubBanner never runs before initialization finishes. A "banned" id advances without
     * logging.
     */
    private void loadMopubBanner() {
        if (!adConfig.getMopubBannerId().equals("banned")) {
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adConfig.getMopubBannerId()).build();
                MoPub.initializeSdk(context, sdkConfiguration,  new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": onInitializationFinished ");
                        createMopubBanner();
                    }
                });

            } else {
                createMopubBanner();
            }
        } else {
            loadNextAd();
        }
    }

    /**
     * Unlike the other two networks, the load callback has no "banned" recheck; any exception
     * while building or loading the view is logged and advances the waterfall.
     */
    private void createMopubBanner() {
        try {
            mopubView = new MoPubView(context);
            mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {

                @Override
                public void onBannerLoaded(MoPubView banner) {
                    // Only the first load is shown; autorefresh is off, so further loads are not
                    // expected from this view.
                    if (!bannerShown){
                        bannerContainer.removeAllViews();
                        bannerContainer.setVisibility(View.VISIBLE);
                        if (listener != null) listener.onAdShown(true);
                        bannerContainer.addView(mopubView, adLayoutParams);
                        MainApplication.logAd("banner mopubAd", context.getClass().getSimpleName());
                        Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Display banner mopubAd");
                        bannerShown = true;
                    }
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": Not Display" + " banner mopubAd" + errorCode);
                    loadNextAd();

                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    MainApplication.logAdClick("banner mopubAd", context.getClass().getSimpleName());
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {

                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }

            });
            // With autorefresh off, the view keeps the single ad it loads.
            mopubView.setAutorefreshEnabled(false);


            // getBannerHeightDp also sets the container height; its 50 or 60 dp tiers pick the
            // first unit id and the 90 dp tier picks the second.
            mopubView.setAdUnitId((getBannerHeightDp() < 90) ? "YOUR_MOPUB_BANNER_AD_UNIT_ID" : "YOUR_MOPUB_LEADERBOARD_AD_UNIT_ID");
            mopubView.loadAd();
        } catch (Exception e) {
            MainApplication.logException(e);
            loadNextAd();
        }
    }

    /**
     * Last step: it only logs, leaving the container as it was and not calling the listener.
     */
    private void showNoBanner() {

        MainApplication.logAd("banner NoThing", context.getClass().getSimpleName());

    }

    /**
     * Does nothing at all when a banner is already shown, not even advancing the waterfall. With
     * no recommended app it advances to step 5; otherwise it builds a card from the ad_banner
     * layout and fills the container with it.
     */
    public void showHomeAd() {
        if (!bannerShown){
            Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": " + "homeAd");
            recommendApp = AppRecommender.getInstance().getRecommendApp(context, false);
            if (recommendApp != null){
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdShown(true);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout params passed to addView later decide
                // its size.
                RelativeLayout adCard = (RelativeLayout) inflater.inflate(R.layout.ad_banner, null, false);
                // Called only for its side effect of setting the container height to the screen's
                // tier; the return value is ignored.
                getBannerHeightDp();
                adCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainApplication.logHomeAdClick(recommendApp.getId(),context.getClass().getSimpleName());
                        try {
                            // The store app's market URI is tried first; if starting it throws,
                            // the web URL is tried, and if that throws too the click is silently
                            // ignored.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + recommendApp.getId())));
                        } catch (Exception e) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + recommendApp.getId())));
                            } catch (Exception e1) {
                            }
                        }
                    }
                });
                NativeAdHolder nativeAdHolder = new NativeAdHolder(adCard);
                Logger.logDebug("BannerAds", "recommendApp.getTitle()" + recommendApp.getTitle());
                // The title view is required in the layout; the subtitle, icon and banner image
                // are set only when the layout has them.
                nativeAdHolder.titleText.setText(recommendApp.getTitle());
                if (nativeAdHolder.subTitleText != null) nativeAdHolder.subTitleText.setText(recommendApp.getDescription());
                // Image loading errors are caught and logged so the card is still added without
                // its images.
                try {
                    if (nativeAdHolder.iconView != null)
                        Glide.with(context).load(recommendApp.getUrlIcon()).into(nativeAdHolder.iconView);
                    if (nativeAdHolder.bannerImage != null)
                        Glide.with(context).load(recommendApp.getUrlBanner()).into(nativeAdHolder.bannerImage);
                } catch (Exception e) {
                    Logger.logError("BannerAds", ExceptionFormatter.format(e));
                }
                // The layout must contain adChoicesLayout; the ad marker icon is inserted at index
                // 0 so it comes before any existing children.
                LinearLayout adChoicesLayout = adCard.findViewById(R.id.adChoicesLayout);

                ImageView adChoices = new ImageView(context);
                adChoices.setImageResource(R.drawable.ic_ad);

                adChoicesLayout.addView(adChoices, 0);

                // The install button opens the store the same way as a card click but does not log
                // a click.
                if (nativeAdHolder.installButton != null)
                    nativeAdHolder.installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + recommendApp.getId())));
                            } catch (Exception e) {
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + recommendApp.getId())));
                                } catch (Exception e1) {
                                }
                            }
                        }
                    });

                // Unlike the network views, the card fills the container in both directions, and
                // the container's height was set by the call above.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.addRule(RelativeLayout.CENTER_VERTICAL);

                bannerContainer.addView(adCard, param);

                Logger.logDebug("BannerAds", context.getClass().getSimpleName() + ": " + "Display banner Home");
                bannerShown = true;
            }else {
                loadNextAd();
            }
        }
    }


    /**
     * Picks the AdMob size from the smallest screen width in dp, min(widthPixels, heightPixels) /
     * density. Example: 1080×1920 px at density 3.0 gives min(360, 640) = 360, so BANNER and a
     * container height of 50 × 3 = 150 px; 1600×2560 at density 2.0 gives 800, so LEADERBOARD and
     * 180 px.
     */
    public AdSize getAdSize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float scalefactor = displayMetrics.density;

        // These are raw pixel counts; they are divided by density only at the smallest-width step.
        float dpWidth = displayMetrics.widthPixels;
        float dpHeight = displayMetrics.heightPixels;
        float xDpi = displayMetrics.xdpi;
        float yDpi = displayMetrics.ydpi;
        float widthInches = dpWidth / xDpi;
        float heightInches = dpHeight / yDpi;

        // The diagonal in inches is only logged and plays no part in the choice.
        double screenInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        Logger.logDebug("com.jalrito.assistivetouch", "diagonalInches: " + screenInches);

        float smallestWidth = Math.min(dpWidth / scalefactor, dpHeight / scalefactor);

        // The thresholds are strict: exactly 720 dp falls to the FULL_BANNER tier and exactly 600
        // dp to BANNER.
        if (smallestWidth > 720) {
            // Device is a 10" tablet
            Logger.logDebug("com.jalrito.assistivetouch", "//Device is a 10 tablet: " + smallestWidth);
            // Heights are converted to pixels as dp × density and written into the container's
            // existing layout params, which must not be null.
            bannerContainer.getLayoutParams().height = (int) (90 * scalefactor);

            return AdSize.LEADERBOARD;
        } else if (smallestWidth > 600) {
            // Device is a 7" tablet
            Logger.logDebug("com.jalrito.assistivetouch", "//Device is a 7 tablet: " + smallestWidth);
            bannerContainer.getLayoutParams().height = (int) (60 * scalefactor);

            return AdSize.FULL_BANNER;
        } else {
            // Device is a smartphone
            Logger.logDebug("com.jalrito.assistivetouch", "//Device is a <7  tablet: " + smallestWidth);

            bannerContainer.getLayoutParams().height = (int) (50 * scalefactor);

            return AdSize.BANNER;
        }

    }

    /**
     * Same thresholds and container heights as getAdSize. In the middle tier the container is set
     * to 60 dp while a 50 dp Facebook banner is requested.
     */
    public com.facebook.ads.AdSize getFacebookAdSize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float scalefactor = displayMetrics.density;

        float dpWidth = displayMetrics.widthPixels;
        float dpHeight = displayMetrics.heightPixels;
        float xDpi = displayMetrics.xdpi;
        float yDpi = displayMetrics.ydpi;
        float widthInches = dpWidth / xDpi;
        float heightInches = dpHeight / yDpi;

        Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        float smallestWidth = Math.min(dpWidth / scalefactor, dpHeight / scalefactor);

        if (smallestWidth > 720) {
            // Device is a 10" tablet
            bannerContainer.getLayoutParams().height = (int) (90 * scalefactor);
            return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        } else if (smallestWidth > 600) {
            // Device is a 7" tablet
            bannerContainer.getLayoutParams().height = (int) (60 * scalefactor);
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        } else {
            // Device is a smartphone
            bannerContainer.getLayoutParams().height = (int) (50 * scalefactor);
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }

    }

    /**
     * Returns the tier height in dp (90, 60 or 50) on the same thresholds, and sets the container
     * height in pixels the same way as the other two helpers.
     */
    public int getBannerHeightDp(){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float scalefactor = displayMetrics.density;

        float dpWidth = displayMetrics.widthPixels;
        float dpHeight = displayMetrics.heightPixels;
        float xDpi = displayMetrics.xdpi;
        float yDpi = displayMetrics.ydpi;
        float widthInches = dpWidth / xDpi;
        float heightInches = dpHeight / yDpi;

        Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        float smallestWidth = Math.min(dpWidth / scalefactor, dpHeight / scalefactor);

        if (smallestWidth > 720) {
            // Device is a 10" tablet
            bannerContainer.getLayoutParams().height = (int) (90 * scalefactor);
            return 90;
        } else if (smallestWidth > 600) {
            // Device is a 7" tablet
            bannerContainer.getLayoutParams().height = (int) (60 * scalefactor);
            return 60;
        } else {
            // Device is a smartphone
            bannerContainer.getLayoutParams().height = (int) (50 * scalefactor);
            return 50;
        }
    }

    /**
     * An inner class so it can use the outer context to style the install button. Each field is
     * looked up by id and is null when the layout lacks that view; the icon and title ids come
     * from MoPub's resource class.
     */
    public class NativeAdHolder {
        public ImageView iconView;
        public ImageView bannerImage;
        public TextView descriptionText;
        public CardView installLayout;
        public TextView installButton;
        public TextView titleText;
        public TextView subTitleText;


        public NativeAdHolder(View adView) {
            iconView = adView.findViewById(com.mopub.mobileads.R.id.icon);
            bannerImage = adView.findViewById(R.id.banner);
            descriptionText = adView.findViewById(R.id.description);
            installLayout = adView.findViewById(R.id.install_layout);
            installButton = adView.findViewById(R.id.install);
            if (installButton != null) {
                // Styling is applied only when the layout has an install button.
                ViewStyler.applyButtonStyle(context, installButton);
            }
            titleText = adView.findViewById(com.mopub.mobileads.R.id.title);
            subTitleText = adView.findViewById(R.id.subTitle);

        }
    }
}
