/*
 * Maps a theme index to a style and its colours, and sets the process and resource locale from the
 * stored language. The index and colour arrays live in static fields. init must run before any
 * getter: it reloads the index from preferences and the colours from resources, then returns the
 * one shared instance. Because the state is static, each init call changes what every holder of
 * the instance sees.
 */
package com.jalrito.utilscommon;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

import java.util.Locale;

/**
 * Manager for handling current application theme
 */
public class ThemeManager {
    private final static ThemeManager instance = new ThemeManager();
    /**
     * Every getter indexes its array with this, so it must be below 16 for themeStyles and below
     * the length of each colour array.
     */
    private static int themeIndex;
    private static AppPreferences preferences;
    private static int[] primaryColors, accentColors;
    private static int[] primaryDarkColors, accentDarkColors;
    private static int[] themeStyles;

    static {
        // Position i here pairs with position i of each colour array, e.g. the default index 11
        // selects AppThemeTwelve.
        themeStyles = new int[] {
                R.style.AppTheme,
                R.style.AppThemeTwo,
                R.style.AppThemeThree,
                R.style.AppThemeFour,

                R.style.AppThemeFive,
                R.style.AppThemeSix,
                R.style.AppThemeSeven,
                R.style.AppThemeEight,

                R.style.AppThemeNine,
                R.style.AppThemeTen,
                R.style.AppThemeEleven,
                R.style.AppThemeTwelve,

                R.style.AppThemeThirteen,
                R.style.AppThemeFourteen,
                R.style.AppThemeFifteen,
                R.style.AppThemeSixteen,
        };
    }

    public static ThemeManager init(Context context) {
        preferences = new AppPreferences(context);
        themeIndex = preferences.getCurrentTheme();
        primaryColors = context.getResources().getIntArray(R.array.theme_primary);
        accentColors = context.getResources().getIntArray(R.array.theme_accent);
        primaryDarkColors = context.getResources().getIntArray(R.array.theme_primary_dark);
        accentDarkColors = context.getResources().getIntArray(R.array.theme_accent_dark);

        return instance;
    }

    public int getAccentDarkColor() {
        return accentDarkColors[themeIndex];
    }

    public int getPrimaryColor() {
        return primaryColors[themeIndex];
    }

    public int getPrimaryDarkColor() {
        return primaryDarkColors[themeIndex];
    }

    public int getThemeStyle() {
        return themeStyles[themeIndex];
    }

    public void applyLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        Logger.logVerbose(this.toString(), " Locale.getDefault() "+Locale.getDefault().getLanguage());
        Locale locale;
        AppPreferences appPreferences = new AppPreferences(context);
        // The two Chinese codes map to fixed locales, "en" to English and "auto" to the current
        // default; any other value becomes a language-only Locale, e.g. "fr" gives French.
        // Matching ignores case.
        if ("zh-rTW".equalsIgnoreCase(appPreferences.getLanguage())) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("zh-rCN".equalsIgnoreCase(appPreferences.getLanguage())) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equalsIgnoreCase(appPreferences.getLanguage())) {
            locale = Locale.ENGLISH;
        } else if ("auto".equalsIgnoreCase(appPreferences.getLanguage())) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(appPreferences.getLanguage());
        }

        Locale.setDefault(locale);
        // setLocale exists only from API 17; older versions use the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // This updates the resources of the given context only, which is why callers apply it to
        // both the application's and each activity's base context.
        context.getResources().
                updateConfiguration(configuration, context.getResources().getDisplayMetrics());

    }
}
