package com.jalrito.assistivetouch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.recycler.item.content.ContentItem;
import com.jalrito.utilscommon.SettingsHelper;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

import java.util.ArrayList;

/**
 * Screen for the one-click, double-click and long-click actions; each summary shows a label for
 * the assigned action.
 */
public class GesturesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference oneClickPref;
    private Preference doubleClickPref;
    private Preference longClickPref;
    private SettingsHelper settingsHelper;
    private AppPreferences commonHelper;
    private ArrayList<ContentItem> appEntries;


    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        d(true);

        settingsHelper = SettingsHelper.getInstance(n());
        e(R.xml.gestures_preference);
        commonHelper = new AppPreferences(n());


        // Loaded once at creation on the calling thread; summaries use this snapshot until the
        // fragment is recreated.
        appEntries = NoteRepository.loadNotesByKey(n().getApplicationContext());
        oneClickPref= c().b("one_click");
        oneClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(n(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "one_click");
                // All three gestures share request code 12, and the result handler does not tell
                // them apart. That is enough because it refreshes all three summaries.
                n().startActivityFromFragment(GesturesFragment.this, intent, 12);
                return true;
            }
        });
        doubleClickPref= c().b("double_click");
        doubleClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(n(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "double_click");
                n().startActivityFromFragment(GesturesFragment.this, intent, 12);
                return true;
            }
        });

        longClickPref= c().b("long_click");
        longClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(n(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "long_click");
                n().startActivityFromFragment(GesturesFragment.this, intent, 12);
                return true;
            }
        });

        updateGestureSummaries();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.logDebug(this.getClass().getSimpleName(), String.format("onActivityResult%s %s", requestCode, resultCode));
        // A result other than RESULT_OK leaves the summaries unchanged.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            Logger.logDebug(this.getClass().getSimpleName(), "onActivityResult");
            updateGestureSummaries();
        }

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void y() {
        super.y();
        Logger.logDebug("com.jalrito.assistivetouch","onResume");
        c().I().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void z() {
        super.z();
        Logger.logDebug("com.jalrito.assistivetouch","onPause");
        c().I().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change refreshes all three summaries, whichever gesture it belongs to.
        updateGestureSummaries();
    }

    private void updateGestureSummaries(){
        oneClickPref.a(resolveAppLabel(commonHelper.getOneClickAction()));
        doubleClickPref.a(resolveAppLabel(commonHelper.getDoubleClickAction()));
        longClickPref.a(resolveAppLabel(commonHelper.getLongClickAction()));
    }

    // Looks the action up in the stored entries first, then falls back to the installed app's label
    private String resolveAppLabel(String packageName){
        // A stored entry whose title equals the action wins, and the first match is used. Only
        // when none matches is the installed app's label tried.
        for (ContentItem entry : appEntries) {
            if(entry.getTitle().equals(packageName)){
                return entry.getContent();
            }
        }
        try {
            ApplicationInfo info = n().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return info.loadLabel(n().getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An action that is neither a stored entry nor an installed package shows an empty
            // summary.
            return "";
        }
    }
}
