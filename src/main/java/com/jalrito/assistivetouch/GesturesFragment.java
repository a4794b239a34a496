/*
 * Gestures screen showing which action each of three gestures (one click, double click, long
 * click) triggers. Each row opens ChooseGesturesActivity with a TYPE_CLICK extra naming the
 * gesture, using request code 12. An OK result, or any shared preference change while resumed,
 * recomputes all three summaries. A stored action becomes a label by looking it up in an action
 * list built once from NoteRepository. If that fails, the installed app's label from the package
 * manager is used, and if there is no such app the summary is empty.
 */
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
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

import java.util.ArrayList;

public class GesturesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference oneClickPref;
    private Preference doubleClickPref;
    private Preference longClickPref;
    private AppPreferences settingsHelper;
    private AppPreferences commonHelper;
    /**
     * Built once in onCreatePreferences and scanned by resolveAppLabel on every summary refresh;
     * it is not rebuilt when the screen returns.
     */
    private ArrayList<ContentItem> appEntries;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setHasOptionsMenu(true);

        settingsHelper = new AppPreferences(getActivity());
        addPreferencesFromResource(R.xml.gestures_preference);
        commonHelper = new AppPreferences(getActivity());


        // Must be filled before updateGestureSummaries runs at the end of this method, since
        // resolveAppLabel iterates it.
        appEntries = NoteRepository.buildActionList(getActivity().getApplicationContext());
        oneClickPref= getPreferenceScreen().findPreference("one_click");
        oneClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(getActivity(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "one_click");
                // Started through the activity on behalf of this fragment so the result comes back
                // to this fragment's onActivityResult. All three rows share request code 12, and
                // the handler refreshes every summary, so it does not need to know which row was
                // used.
                getActivity().startActivityFromFragment(GesturesFragment.this, intent, 12);
                // True marks the click as handled.
                return true;
            }
        });
        doubleClickPref= getPreferenceScreen().findPreference("double_click");
        doubleClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(getActivity(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "double_click");
                getActivity().startActivityFromFragment(GesturesFragment.this, intent, 12);
                return true;
            }
        });

        longClickPref= getPreferenceScreen().findPreference("long_click");
        longClickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(getActivity(), ChooseGesturesActivity.class);
                intent.putExtra("TYPE_CLICK", "long_click");
                getActivity().startActivityFromFragment(GesturesFragment.this, intent, 12);
                return true;
            }
        });

        updateGestureSummaries();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Logs every result, for example "onActivityResult12 -1" when the chooser returns
        // RESULT_OK, whose value is -1.
        Logger.logDebug(this.getClass().getSimpleName(), String.format("onActivityResult%s %s", requestCode, resultCode));
        // A cancelled or foreign result leaves the summaries as they were.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            Logger.logDebug(this.getClass().getSimpleName(), "onActivityResult");
            updateGestureSummaries();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("com.jalrito.assistivetouch","onResume");
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("com.jalrito.assistivetouch","onPause");
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any changed key refreshes all three summaries, which covers a chooser that saves its
        // choice while this screen is resumed.
        updateGestureSummaries();
    }

    private void updateGestureSummaries(){
        // Each stored action string from commonHelper is turned into display text by
        // resolveAppLabel.
        oneClickPref.setSummary(resolveAppLabel(commonHelper.getOneClickAction()));
        doubleClickPref.setSummary(resolveAppLabel(commonHelper.getDoubleClickAction()));
        longClickPref.setSummary(resolveAppLabel(commonHelper.getLongClickAction()));
    }

    // Looks the action up in the stored entries first, then falls back to the installed app's label
    private String resolveAppLabel(String packageName){
        // Linear scan in list order; the first entry whose title equals the action wins, so later
        // duplicates are never reached.
        for (ContentItem entry : appEntries) {
            if(entry.getTitle().equals(packageName)){
                return entry.getContent();
            }
        }
        try {
            // Reached only when no list entry matches; the action string is then treated as a
            // package name, with no extra flags.
            ApplicationInfo info = getActivity().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return info.loadLabel(getActivity().getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An action that is neither in the list nor an installed package gives an empty
            // summary rather than the raw string.
            return "";
        }
    }
}
