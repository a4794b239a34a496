/*
 * Main settings screen with a start/stop switch for MainService and three rows that open the
 * gestures, display and advanced settings screens. At creation it starts the service if the switch
 * is on but the service is not found among running services. Turning the switch on starts the
 * service at once if notes already exist; otherwise it first loads initial data through
 * InitialDataTask, which may wait for a contacts permission request. Turning it off broadcasts a
 * STOP command. Each navigation row, and switching off, shows the host activity's interstitial ad
 * when one is loaded, and rows open their screen only after the ad closes; the host activity must
 * be a SettingActivity.
 */
package com.jalrito.assistivetouch;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrito.advertisement.banner.InterstitialManager;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.serviceApi.MainService;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;

public class SettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code passed to requestPermissions in hasContactsPermission and matched in
     * onRequestPermissionsResult; the two must agree.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 3;

    private SwitchPreferenceCompat startStopPref;
    private Preference gesturesPref;
    private Preference displaySettingPref;
    private Preference advancedSettingPref;
    private AppPreferences settingsHelper;
    private AppPreferences commonHelper;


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
        addPreferencesFromResource(R.xml.setting_preference);
        commonHelper = new AppPreferences(getActivity());


        // Looked up from the fragment, which searches the inflated screen by key.
        startStopPref = (SwitchPreferenceCompat) findPreference("start_stop_service");
        startStopPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                return true;
            }
        });

        // Start the service if it is switched on but not running
        if(startStopPref.isChecked() && !isServiceRunning()){
            // Starting a service that is already running does not create a second instance, but
            // the isServiceRunning check skips the call when it is already up.
            Intent intent = new Intent(getActivity().getApplicationContext(), MainService.class);
            getActivity().startService(intent);
        }

        gesturesPref= getPreferenceScreen().findPreference("gestures");
        gesturesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {


                // With a loaded ad, the gestures screen opens from the ad's close callback, so
                // navigation waits until the user dismisses the ad; with no ad, or one not yet
                // loaded, it opens at once.
                if(((SettingActivity) getActivity()).interstitialManager != null
                        && ((SettingActivity) getActivity()).interstitialManager.isLoaded()){
                    ((SettingActivity) getActivity()).interstitialManager.setListener(new InterstitialManager.OnCloseListener() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent(getActivity().getApplicationContext(), GesturesActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                    ((SettingActivity) getActivity()).interstitialManager.show();
                    ((SettingActivity) getActivity()).adTracker.startAdSession();
                }else{
                    Intent intent = new Intent(getActivity().getApplicationContext(), GesturesActivity.class);
                    getActivity().startActivity(intent);
                }
                // True marks the click as handled.
                return true;
            }
        });

        displaySettingPref= getPreferenceScreen().findPreference("display_setting");
        displaySettingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Same ad-first pattern as the gestures row, here leading to the display settings
                // screen.
                if(((SettingActivity) getActivity()).interstitialManager != null
                        && ((SettingActivity) getActivity()).interstitialManager.isLoaded()){
                    ((SettingActivity) getActivity()).interstitialManager.setListener(new InterstitialManager.OnCloseListener() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent(getActivity().getApplicationContext(), DisplaySettingActivity.class);
                            getActivity().startActivity(intent);

                        }
                    });

                    ((SettingActivity) getActivity()).interstitialManager.show();
                    ((SettingActivity) getActivity()).adTracker.startAdSession();
                }else{
                    Intent intent = new Intent(getActivity().getApplicationContext(), DisplaySettingActivity.class);
                    getActivity().startActivity(intent);
                }
                return true;
            }
        });

        advancedSettingPref= getPreferenceScreen().findPreference("advanced_setting");
        advancedSettingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Same ad-first pattern, leading to the advanced settings screen.
                if(((SettingActivity) getActivity()).interstitialManager != null
                        && ((SettingActivity) getActivity()).interstitialManager.isLoaded()){
                    ((SettingActivity) getActivity()).interstitialManager.setListener(new InterstitialManager.OnCloseListener() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent(getActivity().getApplicationContext(), AdvancedSettingActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                    ((SettingActivity) getActivity()).interstitialManager.show();
                    ((SettingActivity) getActivity()).adTracker.startAdSession();
                }else{
                    Intent intent = new Intent(getActivity().getApplicationContext(), AdvancedSettingActivity.class);
                    getActivity().startActivity(intent);
                }
                return true;
            }
        });

        // Called at creation and after every preference change, so state-dependent updates belong
        // here.
        refreshState();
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
        if(key.equals("start_stop_service")){
            // By the time this listener runs the new value is stored, so the switch already
            // reflects the user's choice.
            if(startStopPref.isChecked()){
                // Initial data has to be loaded before the service is started
                if (NoteRepository.isEmpty(getActivity().getApplicationContext())) {
                    // If the permission is missing this call starts a request and returns false,
                    // and the load then starts from onRequestPermissionsResult instead.
                    if(hasContactsPermission()){
                        new InitialDataTask(getActivity()).execute();
                    }
                }else{
                    // Notes already exist, so the service starts without loading data first.
                    Intent intent = new Intent(getActivity(), MainService.class);
                    getActivity().startService(intent);
                }

            }else{
                // Stopping uses the same "main_service_api" action and CONTROL_SERVICE extra that
                // the advanced screen uses for reload requests.
                Intent intent = new Intent();
                intent.setAction("main_service_api");
                intent.putExtra("CONTROL_SERVICE", "STOP");
                getActivity().sendBroadcast(intent);

                // An ad may show after stopping; its close callback is empty, so nothing follows
                // its dismissal.
                if(((SettingActivity) getActivity()).interstitialManager != null
                        && ((SettingActivity) getActivity()).interstitialManager.isLoaded()){
                    ((SettingActivity) getActivity()).interstitialManager.setListener(new InterstitialManager.OnCloseListener() {
                        @Override
                        public void onClose() {

                        }
                    });

                    ((SettingActivity) getActivity()).interstitialManager.show();
                    ((SettingActivity) getActivity()).adTracker.startAdSession();
                }
            }
        }
        // Runs for every changed key, not only the switch.
        refreshState();
    }


    private void refreshState() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to request code 3 are handled; others go straight to the superclass.
        if(requestCode == PERMISSIONS_REQUEST_READ_CONTACTS){
            // An empty result array, which happens when the request is interrupted, falls to the
            // else branch and loads without contacts.
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                // Now granted, so this check returns true without making a second request.
                if(hasContactsPermission()){
                    new SettingFragment.InitialDataTask(getActivity()).execute();
                }

            }else{
                // Permission denied: load the initial data without contacts
                new SettingFragment.InitialDataTask(getActivity(), false).execute();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On Android M and later a missing permission makes this method request it as a side effect
     * and return false; below M the permission is granted at install, so it returns true.
     */
    protected boolean hasContactsPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }


    /**
     * Compares the class name of each running service with MainService; passing Integer.MAX_VALUE
     * asks for the list without a size cap.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(MainService.class.getName())) {
                return true;
            }
        }
        return false;
    }


    public class InitialDataTask extends AsyncTask<Void,Void,Void> {

        private ProgressDialog progressDialog;
        /**
         * Chooses only which progress message is shown; doInBackground does the same refresh
         * either way.
         */
        boolean includeContacts;

        public InitialDataTask(Context context) {
            // The default assumes contacts are readable.
            this(context,true);
        }

        public InitialDataTask(Context context, boolean includeContacts) {
            progressDialog =new  ProgressDialog(context);
            this.includeContacts = includeContacts;
        }

        @Override
        protected void onPreExecute() {

            // For example, after a denied permission includeContacts is false and the
            // initial_data_without_contact string is shown.
            progressDialog.setMessage(includeContacts?progressDialog.getContext().getString(R.string.initial_data):
                    progressDialog.getContext().getString(R.string.initial_data_without_contact));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... projects) {

            // Only refreshes notes; unlike the restore task on the advanced screen, nothing is
            // deleted first.
            NoteRepository.refreshNotes(progressDialog.getContext());

            return null;
        }

        @Override
        protected void onPostExecute(Void resultFeed) {
            onLoadFinished(resultFeed);
        }

        /**
         * Closes the dialog, then starts the service, so the service only starts once the initial
         * data is loaded.
         */
        protected void onLoadFinished(Void resultFeed) {

            if(progressDialog.isShowing()){
                // An exception from dismiss is logged and swallowed so the service start below
                // still runs.
                try{
                    progressDialog.dismiss();
                }catch(Exception e) {
                    MainApplication.logException(e);
                }
            }
            // The service is started only while getActivity() returns non-null.
            if(getActivity() != null){
                // getActivity() is called again here instead of reusing the task's context, so the
                // service start follows the fragment's current attachment.
                Intent intent = new Intent(getActivity(), MainService.class);
                getActivity().startService(intent);
            }
        }
    }
}
