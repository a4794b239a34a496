/*
 * Advanced settings screen built from an XML preference resource, with a restore entry and a
 * margin list whose summary tracks its chosen label. Tapping restore asks for confirmation, then
 * runs a background task that deletes all notes and refreshes them behind a progress dialog that
 * cannot be cancelled. While the screen is resumed it listens to shared preference changes and
 * refreshes the margin summary on each one. For a fixed set of appearance keys it also broadcasts
 * a request to reload the floating button, naming the key that changed. The lock-screen switch
 * gets a listener and is then taken off the screen.
 */
package com.jalrito.assistivetouch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class AdvancedSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SwitchPreferenceCompat displayAboveLockScreenPref;
    private ListPreference marginFloatButtonPref;
    private Preference restoreDatabasePref;
    private AppPreferences settingsHelper;
    private AppPreferences commonHelper;
    /**
     * Holds the latest restore task so onDestroy can close its dialog; it stays null until the
     * user first confirms a restore.
     */
    private RestoreDataTask restoreDataTask;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setHasOptionsMenu(true);

        settingsHelper = new AppPreferences(getActivity());
        addPreferencesFromResource(R.xml.advanced_preference);
        commonHelper = new AppPreferences(getActivity());
        // The lookups below only work after addPreferencesFromResource has built the screen, so
        // they must stay after it.
        restoreDatabasePref= getPreferenceScreen().findPreference("restore_database");
        restoreDatabasePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Ask for confirmation before restoring the database
                new MaterialDialog.Builder(getActivity()).title(R.string.are_you_sure)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // A new task is built on each confirmation because an AsyncTask
                                // can run only once; a second restore replaces this reference, so
                                // onDestroy then reaches only the newest dialog.
                                restoreDataTask = new AdvancedSettingsFragment.RestoreDataTask(getActivity());
                                restoreDataTask.execute();
                            }
                        })
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.ok)
                        .show();
                // Returning false reports the click as not consumed, leaving the library free to
                // run its default handling for the row.
                return false;
            }
        });


        displayAboveLockScreenPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("display_above_lock_screen");
        displayAboveLockScreenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Accepting every value lets the switch store whatever state the user picks.
                return true;
            }
        });
        marginFloatButtonPref = (ListPreference)  getPreferenceScreen().findPreference("margin_float_button");

        // Removed after its listener is set, so the switch is never shown, though its key is still
        // in the reload list in onSharedPreferenceChanged.
        getPreferenceScreen().removePreference(displayAboveLockScreenPref);

        // Sets the summary once at creation, because the change listener is only registered later,
        // in onResume.
        updateMarginSummary();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("com.jalrito.assistivetouch","onResume");
        // Registration here is undone in onPause(); keep the two paired so this fragment is not
        // notified after it stops listening.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug("com.jalrito.assistivetouch","onPause");
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog belongs to this screen's window and closes with it, even while the
        // restore goes on.
        if (restoreDataTask != null) {
            restoreDataTask.dismissDialog(null);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for every changed key, not only the margin key, so the summary stays current
        // whatever changed.
        updateMarginSummary();
        // Tell the service to reload the floating button when an appearance option changes
        if("display_above_lock_screen".equals(key) || "float_anywhere".equals(key)
                || "avoid_keyboard".equals(key) || "margin_float_button".equals(key)
                || "animation".equals(key)){
            // Implicit broadcast that names no target; for example, a change to "animation" sends
            // CONTROL_SERVICE=RELOAD_FLOATING_BUTTON with CATEGORY="animation".
            Intent intent = new Intent();
            intent.setAction("main_service_api");
            intent.putExtra("CONTROL_SERVICE", "RELOAD_FLOATING_BUTTON");
            intent.putExtra("CATEGORY", key);
            getActivity().sendBroadcast(intent);
        }
    }

    private void updateMarginSummary(){
        // getEntry gives the label that matches the stored value, not the raw value, so the
        // summary shows the text the user picked from the list.
        marginFloatButtonPref.setSummary(marginFloatButtonPref.getEntry());
    }


    /**
     * Inner class, so each task keeps a reference to the fragment that created it.
     */
    public class RestoreDataTask extends AsyncTask<Void,Void,Void> {

        private ProgressDialog progressDialog;

        public RestoreDataTask(Context context) {
            // The dialog's context is reused later for string lookup and for the repository calls
            // in doInBackground.
            progressDialog =new  ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(progressDialog.getContext().getString(R.string.restoring_data));
            // Not cancellable, so the back key cannot hide the dialog while notes are being
            // rebuilt.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... projects) {
            // Runs off the main thread; deleting comes before refreshing, so the refresh starts
            // from an empty store.
            NoteRepository.deleteAllNotes(progressDialog.getContext());
            NoteRepository.refreshNotes(progressDialog.getContext());


            return null;
        }

        @Override
        protected void onPostExecute(Void resultFeed) {
            dismissDialog(resultFeed);
        }

        /**
         * Called from both onPostExecute and the fragment's onDestroy; the isShowing check means a
         * second call does nothing. The argument is ignored.
         */
        protected void dismissDialog(Void resultFeed) {

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
}
