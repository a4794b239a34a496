/*
 * Loads one native ad by trying Facebook, MoPub and a locally recommended app in an order picked
 * from remote config, then inflates a view for whichever one arrived. loadAds chooses sourceOrder
 * and resets stepIndex, and each failure path calls loadNextSource, which advances stepIndex and
 * starts the next source, so asynchronous SDK callbacks drive the chain rather than a loop. A
 * success records adSource and the ad object and calls the LoadListener, after which showAd builds
 * the view from that stored state using the layout chosen by setLayoutType. Clicks go to the
 * ClickListener, and destroy releases the SDK ads.
 */
package com.jalrito.advertisement.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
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
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdLoader {
    private  com.facebook.ads.NativeBannerAd facebookBannerAd;
    private com.facebook.ads.NativeAd facebookNativeAd;
    /**
     * Codes stored in adSource that tell showAd which held ad to render; defaultCode (100) means
     * no network ad is held, so showAd falls to the local ad.
     */
    private final int localCode = 101;
    private final int mopubCode = 102;
    private final int facebookCode = 103;
    public final int defaultCode = 100;
    /**
     * Changed when a network source succeeds with a listener set, or by preloadLocalAd; showAd
     * switches on it.
     */
    private int adSource = defaultCode;
    private NativeAd mopubAd;
    private RecommendApp localAd;

    /**
     * Guards against a second success: once true, later onAdLoaded and onNativeLoad callbacks are
     * ignored. It is only ever set to true in this class.
     */
    public boolean loaded = false;
    private AppPreferences adConfig;
    /**
     * Kept in step with layoutType by setLayoutType: MINI and NOBANNER map to NATIVE_NO_BANNER,
     * which requests a Facebook NativeBannerAd without media, and the other layouts request the
     * full Facebook NativeAd.
     */
    private DisplayMode displayMode = DisplayMode.NATIVE_BANNER;
    private Context context;
    private LayoutType layoutType = LayoutType.FULL;

    /**
     * Picks the order loadNextSource follows: 100 is Facebook, MoPub, local; 200 is MoPub,
     * Facebook, local; 300 is local, Facebook, MoPub. Any other value makes loadNextSource do
     * nothing.
     */
    private int sourceOrder = defaultCode;
    /**
     * Position in the chosen order, counted from 1 and incremented before each dispatch; step 4
     * logs that nothing loaded and any later step does nothing.
     */
    private int stepIndex;


    private ClickListener clickListener;
    private LoadListener loadListener;

    private enum DisplayMode {
        NATIVE_NO_BANNER, NATIVE_BANNER
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Checks that the given layout belongs to the same group as displayMode: MINI and NOBANNER
     * need NATIVE_NO_BANNER, the rest need NATIVE_BANNER. For example, after setLayoutType(MINI),
     * supportsBanner(FULL) returns false.
     */
    public boolean supportsBanner(LayoutType layoutType) {
        if (layoutType.equals(LayoutType.MINI) || layoutType.equals(LayoutType.NOBANNER)) {
            return displayMode.equals(DisplayMode.NATIVE_NO_BANNER);
        } else
            return displayMode.equals(DisplayMode.NATIVE_BANNER);
    }

    /**
     * Call before loadAds for the choice to reach the request, since loadFacebookAd reads
     * displayMode when it starts. Returns this so the setters can be chained.
     */
    public NativeAdLoader setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
        if (layoutType.equals(LayoutType.MINI) || layoutType.equals(LayoutType.NOBANNER))
            this.displayMode = DisplayMode.NATIVE_NO_BANNER;
        else displayMode = DisplayMode.NATIVE_BANNER;
        return this;
    }


    /**
     * The Facebook and MoPub ads are released here. The local ad is left as it is.
     */
    public void destroy() {
        if (mopubAd != null) {
            mopubAd.destroy();
        }

        // unregisterView detaches the click and impression tracking that
        // registerViewForInteraction attached, before the ad itself is freed.
        if (facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.destroy();
        }

        if (facebookBannerAd != null) {
            facebookBannerAd.unregisterView();
            facebookBannerAd.destroy();
        }

    }

    public interface LoadListener {
        void onAdReady(NativeAdLoader adLoader, boolean isSuccess);
    }

    /**
     * The preferences wrapper gets the application context, while the given context is kept as it
     * is and used later for inflating, Glide, SDK calls and startActivity.
     */
    public NativeAdLoader(Context context) {
        adConfig = new AppPreferences(context.getApplicationContext());
        this.context = context;
    }

    /**
     * Builds a view for the source recorded in adSource. For Facebook it prefers the full native
     * ad over the banner ad; if neither is held, control falls through into the MoPub case, and
     * with no MoPub ad either it uses the local ad, returning null when nothing is held. Throws
     * IllegalArgumentException when layoutType does not match displayMode.
     */
    public View showAd() {
        Logger.logVerbose("NativeAds", "showAdApi" + adSource);
        if (!supportsBanner(layoutType)) {
            throw new IllegalArgumentException("chon sai type ads và type native");
        }
        switch (adSource) {
            case facebookCode:
                MainApplication.logAd("NATIVE_FACEBOOK", context.getClass().getSimpleName());
                if (facebookNativeAd != null)
                    return buildFacebookNativeView(facebookNativeAd);
                else if (facebookBannerAd != null)
                    return buildFacebookBannerView(facebookBannerAd);
            case mopubCode:
                MainApplication.logAd("NATIVE_MOPUB", context.getClass().getSimpleName());
                if (mopubAd != null) {
                    return renderMopubAd(mopubAd);
                }
        }
        // Reached for defaultCode and whenever the chosen network's ad object is null; localAd may
        // have been set by preloadLocalAd or loadLocalAd.
        if (localAd != null) {
            MainApplication.logHomeAd("NATIVE" + localAd.getId(), context.getClass().getSimpleName());
            return renderRecommendApp(localAd);
        }
        return null;
    }

    /**
     * Fills the chosen layout with the banner ad's texts and lets the SDK draw the icon in its
     * AdIconView, hiding the plain icon ImageView. Only the icon and the install button are
     * registered as clickable, and the root's tag is set to the advertiser name.
     */
    private View buildFacebookBannerView(NativeBannerAd nativeAd) {
        FrameLayout nativeBannerLayout = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutResId(), null, false);

        String title = nativeAd.getAdvertiserName();
        String subtitle = nativeAd.getAdBodyText();
        String callToAction = nativeAd.getAdCallToAction();
        String socialContext = nativeAd.getAdSocialContext();

        ViewHolder holder = new ViewHolder(nativeBannerLayout);
        holder.title.setText(title);
        // Layouts differ, so description and installButton may be absent and are null-checked;
        // title, subTitle and icon are dereferenced directly and must exist in every layout used
        // here.
        if (holder.description != null)
            holder.description.setText(socialContext);
        holder.subTitle.setText(subtitle);
        if (holder.installButton != null) {
            holder.installButton.setText(callToAction);
            holder.installButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        }
        Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "nativeAd.getAdTitle()" + nativeAd.getAdvertiserName());

        // The AdChoices view goes in at index 0, so it comes before anything the layout already
        // holds in that container.
        AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), nativeAd, true);
        LinearLayout adChoicesContainer = nativeBannerLayout.findViewById(R.id.adChoicesLayout);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeIconView = nativeBannerLayout.findViewById(R.id.native_icon_view);
        nativeIconView.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeIconView);
        clickableViews.add(holder.installButton);
        nativeAd.registerViewForInteraction(nativeBannerLayout, nativeIconView, clickableViews);
        nativeBannerLayout.setTag(nativeAd.getAdvertiserName());
        return nativeBannerLayout;
    }

    /**
     * Fills the layout the same way as the banner variant, but the SDK views are swapped in and
     * registered for interaction only when the layout has a banner ImageView; otherwise the view
     * is returned filled and tagged but unregistered.
     */
    private View buildFacebookNativeView(com.facebook.ads.NativeAd nativeAd) {
        // Drops any view an earlier showAd call registered for this ad, so the same ad can be
        // bound to the freshly inflated layout.
        nativeAd.unregisterView();
        FrameLayout nativeBannerLayout = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutResId(), null, false);

        String title = nativeAd.getAdvertiserName();
        String subtitle = nativeAd.getAdBodyText();
        String callToAction = nativeAd.getAdCallToAction();
        String socialContext = nativeAd.getAdSocialContext();

        ViewHolder holder = new ViewHolder(nativeBannerLayout);
        holder.title.setText(title);
        if (holder.description != null)
            holder.description.setText(socialContext);
        holder.subTitle.setText(subtitle);
        if (holder.installButton != null) {
            holder.installButton.setText(callToAction);
            holder.installButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        }
        Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "nativeAd.getAdTitle()" + nativeAd.getAdvertiserName());

        AdChoicesView adChoicesView = new AdChoicesView(context.getApplicationContext(), nativeAd, true);
        LinearLayout adChoicesContainer = nativeBannerLayout.findViewById(R.id.adChoicesLayout);
        adChoicesContainer.addView(adChoicesView, 0);
        // MediaView takes the place of the banner ImageView and AdIconView the place of the icon
        // ImageView; the SDK views are shown and the plain ones hidden.
        if (holder.banner != null) {
            com.facebook.ads.MediaView nativeAdMedia = nativeBannerLayout.findViewById(R.id.native_ad_media);
            AdIconView nativeIconView = nativeBannerLayout.findViewById(R.id.native_icon_view);
            nativeAdMedia.setVisibility(View.VISIBLE);
            holder.banner.setVisibility(View.GONE);
            nativeIconView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeIconView);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(holder.installButton);
            nativeAd.registerViewForInteraction(nativeBannerLayout, nativeAdMedia, nativeIconView, clickableViews);
        }
        nativeBannerLayout.setTag(nativeAd.getAdvertiserName());
        return nativeBannerLayout;
    }


    /**
     * Creates the ad view through the renderer registered in requestMopubAd, binds the ad's assets
     * and prepares it for impression and click tracking. Any exception is logged and null is
     * returned, which showAd passes on to its caller.
     */
    public View renderMopubAd(NativeAd mopubAd) {
        try {
            View adView = mopubAd.createAdView(context, null);
            mopubAd.renderAdView(adView);
            mopubAd.prepare(adView);
            LinearLayout adChoicesContainer = adView.findViewById(R.id.adChoicesLayout);
            mopubAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {
                    MainApplication.logAdClick("NATIVE_MOPUB", context.getClass().getSimpleName());
                    if (clickListener != null)
                        clickListener.onAdClicked();
                }
            });
            // For layouts other than MINI and BANNER, requestMopubAd binds the body text to
            // description, so the unused subTitle view is hidden.
            if (!layoutType.equals(LayoutType.MINI) && !layoutType.equals(LayoutType.BANNER)) {
                TextView subTitle = adView.findViewById(R.id.subTitle);
                subTitle.setVisibility(View.GONE);
            }
            // The container used for Facebook's AdChoices is hidden and MoPub's privacy icon is
            // shown in its place.
            adChoicesContainer.setVisibility(View.GONE);
            adView.findViewById(R.id.native_privacy_information_icon_image).setVisibility(View.VISIBLE);


            return adView;
        } catch (Exception e) {
            MainApplication.logException(e);
            return null;
        }
    }
    /**
     * Inflates the layout for a cross-promoted app, loads its icon and banner with Glide and opens
     * its store page when the whole view or the install button is tapped. The app id is recorded
     * through adConfig.addAdId each time a view is built.
     */
    public View renderRecommendApp(RecommendApp recommendApp) {
        FrameLayout root = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutResId(), null, false);
        root.setOnClickListener(view -> {
            MainApplication.logHomeAdClick(recommendApp.getId(), context.getClass().getSimpleName());
            // Tries the market: scheme first; if no activity handles it, startActivity throws and
            // the https store page is tried, a second failure is ignored, and the ClickListener is
            // told of the click either way.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + recommendApp.getId()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + recommendApp.getId()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e1) {
                }
            }
            if (clickListener != null)
                clickListener.onAdClicked();
        });
        ViewHolder holder = new ViewHolder(root);
        Logger.logVerbose("NativeAds","recommendApp.getTitle()"+recommendApp.getTitle());
        holder.title.setText(recommendApp.getTitle());
        if (holder.description != null)
            holder.description.setText(recommendApp.getDescription());
        // A Glide failure is only logged, so the view is still returned with its texts set.
        try {
            if (holder.icon != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(recommendApp.getUrlIcon())
                        .into(holder.icon);
            }

            if (holder.banner != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(recommendApp.getUrlBanner())
                        .into(holder.banner);
            }
        } catch (Exception e) {
            Logger.logError("NativeAds", ExceptionFormatter.format(e));
        }
        if (holder.installButton != null)
            holder.installButton.setOnClickListener(view -> {
                MainApplication.logHomeAdClick(recommendApp.getId(), context.getClass().getSimpleName());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + recommendApp.getId()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + recommendApp.getId()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e1) {
                    }
                }
                if (clickListener != null)
                    clickListener.onAdClicked();
            });

        // Local ads get a plain ad badge in the spot where the SDK ads place AdChoices.
        LinearLayout adChoicesContainer = root.findViewById(R.id.adChoicesLayout);
        if (adChoicesContainer != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_ad);
            adChoicesContainer.addView(imageView, 0);
        }
        if (recommendApp.getId() != null)
            adConfig.addAdId(recommendApp.getId());
        return root;

    }
    /**
     * Looks up the views an ad layout may contain; an id missing from the inflated layout leaves
     * its field null. The icon and title ids come from MoPub's R class, the same ids passed to the
     * ViewBinder in requestMopubAd.
     */
    public class ViewHolder {
        public ImageView icon, banner;
        public TextView title, description, installButton, subTitle;
        public CardView installLayout;

        public ViewHolder(View view) {
            icon = view.findViewById(com.mopub.mobileads.R.id.icon);
            banner = view.findViewById(R.id.banner);
            description = view.findViewById(R.id.description);
            installLayout = view.findViewById(R.id.install_layout);
            installButton = view.findViewById(R.id.install);
            if (installButton != null)
                ViewStyler.applyButtonStyle(context, installButton);

            title = view.findViewById(com.mopub.mobileads.R.id.title);
            subTitle = view.findViewById(R.id.subTitle);
        }
    }

    /**
     * Maps each LayoutType to its layout resource; Facebook, MoPub and local ads all inflate this
     * same resource, so each layout must carry the ids used by ViewHolder and the MoPub
     * ViewBinder.
     */
    private int getLayoutResId() {
        if (layoutType.equals(LayoutType.MINI))
            return R.layout.ad_native_mini;
        else if (layoutType.equals(LayoutType.BANNER)) {
            return R.layout.ad_native_banner;
        } else if (layoutType.equals(LayoutType.BANNER2)) {
            return R.layout.ad_native_banner2;
        } else if (layoutType.equals(LayoutType.NOBANNER)) {
            return R.layout.ad_native_nobanner;
        } else if (layoutType.equals(LayoutType.FULL)) {
            return R.layout.ad_native_full;
        } else return R.layout.ad_native_full;
    }

    // Moves on to the next ad source in the order chosen by sourceOrder.
    private void loadNextSource() {
        // Incremented before the switch, so stepIndex = 0 from loadAds makes the first call run
        // step 1. Example with order 200: step 1 starts MoPub; its failure makes step 2 start
        // Facebook; a Facebook error makes step 3 load the local ad; no local app makes step 4 log
        // that nothing loaded.
        stepIndex++;
        switch (sourceOrder) {
            case 100:
                switch (stepIndex) {
                    case 1:
                        loadFacebookAd();
                        break;
                    case 2:
                        initMopub();
                        break;
                    case 3:
                        loadLocalAd();
                        break;
                    case 4:
                        // Step 4 follows a third failure and ends the chain, since logNoAd starts
                        // nothing further.
                        logNoAd();
                        break;
                    default:
                        break;
                }
                break;
            case 200:
                switch (stepIndex) {
                    case 1:
                        initMopub();
                        break;
                    case 2:
                        loadFacebookAd();
                        break;
                    case 3:
                        loadLocalAd();
                        break;
                    case 4:
                        logNoAd();
                        break;
                    default:
                        break;
                }
                break;

            case 300:
                switch (stepIndex) {
                    case 1:
                        loadLocalAd();
                        break;
                    case 2:
                        loadFacebookAd();
                        break;
                    case 3:
                        initMopub();
                        break;
                    case 4:
                        logNoAd();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void logNoAd() {
        MainApplication.logAd("Native NoThing", context.getClass().getSimpleName());
    }

    /**
     * Skips MoPub when its ad unit id is "banned". Otherwise it initializes the SDK with that id
     * and requests an ad when initialization finishes, or requests straight away if the SDK is
     * already initialized; a thrown exception moves on to the next source.
     */
    private void initMopub() {
        if (!adConfig.getMopubNativeId().equals("banned")) {
            try {
                if (!MoPub.isSdkInitialized()) {
                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adConfig.getMopubNativeId()).build();
                    MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": onInitializationFinished ");
                            requestMopubAd();
                        }
                    });
                } else {
                    requestMopubAd();
                }
            } catch (Exception ex) {
                MainApplication.logException(ex);
                loadNextSource();
            }
        } else loadNextSource();
    }


    /**
     * Builds a MoPubNative request whose listener either stores the ad and reports success or
     * advances the chain on failure, then binds the layout's view ids for the static renderer and
     * sends the request.
     */
    private void requestMopubAd() {
        try {
            final MoPubNative mopubNative = new MoPubNative(context, adConfig.getMopubNativeId(), new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // loaded becomes true on the first load whether or not a LoadListener is set,
                    // but the ad and adSource are stored only when one is.
                    if (!loaded) {
                        loaded = true;
                        if (loadListener != null) {
                            adSource = mopubCode;
                            mopubAd = nativeAd;
                            loadListener.onAdReady(NativeAdLoader.this, true);
                        }
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "Not display Native mopubAd " + errorCode);
                    loadNextSource();
                }
            });

            int textId;
            // MINI and BANNER show the ad's body text in subTitle and the other layouts in
            // description, matching the subTitle hiding in renderMopubAd.
            if (layoutType.equals(LayoutType.MINI) || layoutType.equals(LayoutType.BANNER)) {
                textId = R.id.subTitle;
            } else {
                textId = R.id.description;

            }
            final ViewBinder binder = new ViewBinder.Builder(getLayoutResId())
                    .mainImageId(R.id.banner)
                    .iconImageId(com.mopub.mobileads.R.id.icon)
                    .titleId(com.mopub.mobileads.R.id.title)
                    .callToActionId(R.id.install)
                    .textId(textId)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build();

            final MoPubStaticNativeAdRenderer myAdRenderer = new MoPubStaticNativeAdRenderer(binder);
            mopubNative.registerAdRenderer(myAdRenderer);
            mopubNative.makeRequest();

        } catch (Exception ex) {
            MainApplication.logException(ex);
            loadNextSource();
        }

    }

    /**
     * Starts the chain unless the user is premium. getChooseNative sets the order: exactly 100,
     * 200 or 300 selects that order; any other value from 1 to 999 picks 100 or 200 at random; 0,
     * negatives and 1000 or more fall back to defaultCode, which is order 100.
     */
    public void loadAds() {
        if (!adConfig.isPremium()) {
            stepIndex = 0;
            long sourceCode = adConfig.getChooseNative();

            if (sourceCode > 0 && sourceCode < 1000) {
                if (sourceCode == 100 || sourceCode == 200 || sourceCode == 300)
                    sourceOrder = (int) sourceCode;
                else {

                    // nextInt(sourceCode + 1) returns 0 to sourceCode and only 0 yields order 200.
                    // Example: sourceCode 4 draws from 0..4, so order 200 has odds of 1 in 5 and
                    // order 100 of 4 in 5; larger codes favour Facebook-first even more.
                    Random random = new Random();
                    sourceOrder = random.nextInt((int) (sourceCode + 1)) > 0 ? 100 : 200;
                }
            } else sourceOrder = defaultCode;
            loadNextSource();
        }
    }


    /**
     * Requests the Facebook ad type that fits displayMode: a NativeBannerAd with the banner
     * placement id for NATIVE_NO_BANNER, otherwise a full NativeAd. loadAd returns at once and the
     * result arrives through the listener; an error callback, a thrown exception or a "banned" id
     * advances the chain.
     */
    private void loadFacebookAd() {
        if (!adConfig.getFacebookNativeId().equals("banned")) {
            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "load facebookAd");
            try {
                if (displayMode.equals(DisplayMode.NATIVE_NO_BANNER)) {
                    final NativeBannerAd bannerAd = new NativeBannerAd(context, adConfig.getFacebookNativeBannerId());
                    bannerAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "Not display Native banner facebookAd" + adError.getErrorMessage());
                            loadNextSource();

                        }

                        @Override
                        public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "onAdLoaded facebookAd");
                            if (!loaded) {
                                // Ignores a callback for any ad other than the one this request
                                // created.
                                if (ad != bannerAd) {
                                    return;
                                }

                                if (loadListener != null) {
                                    adSource = facebookCode;
                                    facebookBannerAd = bannerAd;
                                    // The advertiser name goes to adConfig.addAdId, the same store
                                    // renderRecommendApp writes app ids to.
                                    adConfig.addAdId(facebookBannerAd.getAdvertiserName());
                                    loadListener.onAdReady(NativeAdLoader.this, true);
                                }
                                loaded = true;
                            }
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                            MainApplication.logAdClick("NATIVE_FACEBOOK", context.getClass().getSimpleName());
                            if (clickListener != null)
                                clickListener.onAdClicked();
                        }
                    });
                    bannerAd.loadAd();

                } else {
                    final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, adConfig.getFacebookNativeId());
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "Not display Native facebookAd" + adError.getErrorMessage());
                            loadNextSource();
                        }

                        @Override
                        public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "onMediaDownloaded");
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "onAdLoaded facebookAd");
                            if (!loaded) {
                                if (ad != nativeAd) {
                                    return;
                                }

                                if (loadListener != null) {
                                    adSource = facebookCode;
                                    facebookNativeAd = nativeAd;
                                    adConfig.addAdId(facebookNativeAd.getAdvertiserName());
                                    loadListener.onAdReady(NativeAdLoader.this, true);

                                }
                                loaded = true;
                            }
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                            MainApplication.logAdClick("NATIVE_FACEBOOK", context.getClass().getSimpleName());
                            if (clickListener != null)
                                clickListener.onAdClicked();
                        }
                    });
                    nativeAd.loadAd();

                }

            } catch (Exception e) {
                Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "Exception display Native facebookAd");

                loadNextSource();
            }
        } else {
            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "banned display Native facebookAd");
            loadNextSource();
        }
    }



    /**
     * Gets a recommended app synchronously and reports it to the LoadListener after a 300 ms
     * delay. On success the chain stops here with adSource unchanged, so showAd reaches this app
     * through its local-ad fallback. When no app is returned, onAdReady(null, false) is posted and
     * the chain moves on.
     */
    private void loadLocalAd() {
        try {
            Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "load localAd");

            localAd = AppRecommender.getInstance().getRecommendApp(context, false);
            if (localAd != null) {
                if (loadListener != null) {
                    // The post makes onAdReady run after the current call returns rather than
                    // inside it, on the Looper of the thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onAdReady(NativeAdLoader.this, true);
                        }
                    }, 300);

                }
            } else {
                if (loadListener != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onAdReady(null, false);
                        }
                    }, 300);
                }
                // The failure notice is only posted, while loadNextSource runs now; with order
                // 300, Facebook starts loading before the listener hears about the miss.
                loadNextSource();

            }
        } catch (Exception ex) {
            MainApplication.logException(ex);
            loadNextSource();
        }
    }

    /**
     * Fetches a local ad up front and sets adSource to defaultCode, so showAd can render it
     * without loadAds. Returns this when an app is found, and null for premium users, when no app
     * is found or when the lookup throws.
     */
    public NativeAdLoader preloadLocalAd() {
        if (!adConfig.isPremium()) {
            try {
                Logger.logVerbose("NativeAds", context.getClass().getSimpleName() + ": " + "load localAd");
                localAd = AppRecommender.getInstance().getRecommendApp(context, false);
                if (localAd != null) {
                    MainApplication.logAd("NATIVE ADS DEFAULT", context.getClass().getSimpleName());
                    adSource = defaultCode;
                    return this;
                }
            } catch (Exception ex) {
                MainApplication.logException(ex);
            }
            return null;
        } else
            return null;
    }
    /**
     * Set this before loadAds: Facebook and MoPub successes are stored only while a listener is
     * present.
     */
    public NativeAdLoader setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }
    public NativeAdLoader setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
    /**
     * Called after a click on any source's ad view; for local ads it runs after the store page has
     * been opened or both attempts failed.
     */
    public interface ClickListener {
        void onAdClicked();
    }

    /**
     * MINI and NOBANNER are the layouts paired with the Facebook banner ad; FULL, BANNER and
     * BANNER2 are paired with the full native ad.
     */
    public enum LayoutType {
        FULL, NOBANNER, MINI, BANNER, BANNER2
    }
}
