/*
 * Typed getters and setters over the application's default SharedPreferences, plus readers for
 * Firebase Remote Config values. Ad unit ids come from Remote Config first, then from a locally
 * stored value under the same key, then from a fixed default string. A list of ad ids is kept as a
 * JSON array through Gson, and countAppOpen updates launch bookkeeping that also empties that
 * list. Writes use apply(), so later reads see them at once while the disk write happens in the
 * background.
 */
package com.jalrito.utilscommon.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    private final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        // Uses the application context, so every instance, whatever context it was built from,
        // reads and writes the same store.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public int getCurrentTheme() {
        // The default 11 is an index into ThemeManager's arrays, which selects AppThemeTwelve when
        // no theme was saved.
        return sharedPreferences.getInt("CURRENT_THEME", 11);
    }

    public String getLanguage() {
        // The default "en" makes ThemeManager.applyLocale choose English.
        return sharedPreferences.getString("language", "en");
    }

    public boolean isPremium() {
        return sharedPreferences.getBoolean("premium", false);
    }

    public void setPremium(boolean isPremium) {
        sharedPreferences.edit().putBoolean("premium", isPremium).apply();
    }

    public boolean isRateReviewEnabled() {
        return sharedPreferences.getBoolean("rate_review", true);
    }

    public void setRateReview(boolean rateReview) {
        sharedPreferences.edit().putBoolean("rate_review", rateReview).apply();
    }

    public String getRecommendAppJson() {
        // These readers return the active Remote Config value; getString gives an empty string and
        // getLong gives 0 when the key has no value.
        String json = FirebaseRemoteConfig.getInstance().getString("recommend_app_json");
        return json;
    }

    public String getRelateAppJson() {
        String json = FirebaseRemoteConfig.getInstance().getString("relate_app_json");
        return json;
    }

    public long getChooseBanner() {
        long choose = FirebaseRemoteConfig.getInstance().getLong("choose_banner");
        return choose;
    }

    public long getChooseInterstitial() {
        long choose = FirebaseRemoteConfig.getInstance().getLong("choose_interstitial");
        return choose;
    }

    public long getChooseNative() {
        long choose = FirebaseRemoteConfig.getInstance().getLong("choose_native");
        return choose;
    }

    public String getAdmobBannerId() {
        String id = FirebaseRemoteConfig.getInstance().getString("admob_banner");
        // An empty id means Remote Config has no value, so the local key of the same name is read
        // instead; each ad id getter below follows this pattern.
        if(id.equals("")) {
            id =  sharedPreferences.getString("admob_banner", "YOUR_ADMOB_BANNER_ID");
        }
        return id;
    }

    public String getAdmobInterstitialId() {
        String id =  FirebaseRemoteConfig.getInstance().getString("admob_interstitial");
        if(id.equals("")) {
            id =  sharedPreferences.getString("admob_interstitial", "YOUR_ADMOB_INTERSTITIAL_ID");
        }
        return id;
    }

    public String getFacebookBannerId() {
        String id =  FirebaseRemoteConfig.getInstance().getString("facebook_banner");
        if(id.equals("")) {
            id = sharedPreferences.getString("facebook_banner", "YOUR_FACEBOOK_BANNER_ID");
        }
        return id;
    }

    public String getFacebookInterstitialId() {
        String id = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial");
        if(id.equals("")) {
            id = sharedPreferences.getString("facebook_interstitial", "YOUR_FACEBOOK_INTERSTITIAL_ID");
        }
        return id;
    }

    public String getFacebookNativeId() {
        String id = FirebaseRemoteConfig.getInstance().getString("facebook_native");
        if(id.equals("")) {
            id = sharedPreferences.getString("facebook_native", "YOUR_FACEBOOK_NATIVE_ID");
        }
        return id;
    }

    public String getFacebookNativeBannerId() {
        String id = FirebaseRemoteConfig.getInstance().getString("facebook_native_banner");
        if(id.equals("")) {
            id = sharedPreferences.getString("facebook_native_banner", "YOUR_FACEBOOK_NATIVE_BANNER_ID");
        }
        return id;
    }

    public String getMopubBannerId() {
        String id = FirebaseRemoteConfig.getInstance().getString("mopub_banner");
        if (id.equals("")) {
            id = sharedPreferences.getString("mopub_banner", "YOUR_MOPUB_BANNER_ID");
        }
        return id;
    }

    public String getMopubInterstitialId() {
        String id = FirebaseRemoteConfig.getInstance().getString("mopub_interstitial");
        if (id.equals("")) {
            id = sharedPreferences.getString("mopub_interstitial", "YOUR_MOPUB_INTERSTITIAL_ID");
        }
        return id;
    }

    public String getMopubNativeId() {
        String id = FirebaseRemoteConfig.getInstance().getString("mopub_native");
        if (id.equals("")) {
            id = sharedPreferences.getString("mopub_native", "YOUR_MOPUB_NATIVE_ID");
        }
        return id;
    }

    public void addAdId(String id){
        // Read-modify-write of the whole JSON list; duplicates are kept, so adding "a" twice
        // stores ["a","a"].
        List<String> ids = getAdIds();
        // fromJson can return null, for example when the stored text is the JSON literal null, and
        // a fresh list is started then.
        if(ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(id);
        Gson gson = new Gson();
        String json = gson.toJson(ids);
        sharedPreferences.edit().putString("ad_ids", json).apply();
    }

    public List<String> getAdIds(){
        // A missing key defaults to "[]", which gives an empty list.
        String json = sharedPreferences.getString("ad_ids", "[]");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void clearAdIds() {
        sharedPreferences.edit().putString("ad_ids", "[]").apply();
    }

    public int getOpenAppCount() {
        return sharedPreferences.getInt("count_open_app", 0);
    }

    public long getFirstTimeOpen() {
        return sharedPreferences.getLong("first_time_open", 0);
    }

    public void countAppOpen() {

        Logger.logVerbose("SharedPreferencesApplication", "count_open_app :"+getOpenAppCount() + "1");
        // Zero means no first-open time was stored yet, so the timestamp is written only on the
        // first counted open.
        if(getFirstTimeOpen() == 0) {
            sharedPreferences.edit().putLong("first_time_open", System.currentTimeMillis()).apply();
        }
        // The ad id list is emptied on each counted open, so it holds only ids added since the
        // last one.
        clearAdIds();
        // The count is read again here and incremented, e.g. 4 becomes 5.
        sharedPreferences.edit().putInt("count_open_app", getOpenAppCount() + 1).apply();
    }

    public void setShowDialogPremium(boolean show) {
        sharedPreferences.edit().putBoolean("show_dialog_premium", show).apply();
    }

    public boolean isForceRemoveOpenApp() {
        return sharedPreferences.getBoolean("force_remove_open_app", true);
    }

    /*Settings*/
    public int getButtonSize() {
        // Sizes and opacities are plain ints with defaults of 50, 50 and 100; this class enforces
        // no range on them.
        return sharedPreferences.getInt("button_size", 50);
    }

    public void setButtonSize(int size) {
        sharedPreferences.edit().putInt("button_size", size).apply();
    }

    public int getButtonOpacity() {
        return sharedPreferences.getInt("button_opacity", 50);
    }

    public void setButtonOpacity(int opacity) {
        sharedPreferences.edit().putInt("button_opacity", opacity).apply();
    }

    public int getPanelOpacity() {
        return sharedPreferences.getInt("panel_opacity", 100);
    }

    public void setPanelOpacity(int opacity) {
        sharedPreferences.edit().putInt("panel_opacity", opacity).apply();
    }

    public String getOneClickAction() {
        // Click actions are stored as key strings, and the defaults name the panel, home press and
        // screen-off keys.
        return sharedPreferences.getString("one_click", "FLOATING_PANEL_KEY");
    }

    public String getDoubleClickAction() {
        return sharedPreferences.getString("double_click", "HOMEPRESS_KEY");
    }

    public String getLongClickAction() {
        return sharedPreferences.getString("long_click", "TURN_OFF_SCREEN_KEY");
    }

    /**
     * Writes under any key, so it can overwrite the values read by the typed getters above.
     */
    public void saveString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean isAutoHide() {
        return sharedPreferences.getBoolean("auto_hide", true);
    }

    public boolean isAnimationEnabled() {
        return sharedPreferences.getBoolean("animation", true);
    }

    public boolean isFloatAnywhere() {
        return sharedPreferences.getBoolean("float_anywhere", false);
    }

    public boolean isAvoidKeyboard() {
        return sharedPreferences.getBoolean("avoid_keyboard", false);
    }

    public int getMarginFloatButton() {
        // The value is stored as a string and parsed; a missing key gives 0, and a non-numeric
        // value makes parseInt throw NumberFormatException.
        return Integer.parseInt(sharedPreferences.getString("margin_float_button", "0"));
    }
}
