/*
 * Runs the phone boost: it lists running app processes, asks the system to kill the ones it may
 * clean, and reports progress and freed memory through "BOOST_ACTION" broadcasts while
 * PhoneBoostActivity is shown. launchBoost is the entry point. A static timestamp shared by every
 * instance limits a real clean to once per 15 seconds, and a call inside that window only reopens
 * the activity with an OPTIMIZE_RAM flag. The clean runs in ClearRamTask on the serial AsyncTask
 * executor: onPreExecute records free memory on the main thread, cleanProcesses scans and kills in
 * the background, and onCleanFinished sends the final broadcast with the freed megabytes.
 */
package com.jalrito.assistivetouch.keys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.jalrito.assistivetouch.PhoneBoostActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.memorycleaner.ProcessScanner;
import com.jalrito.assistivetouch.memorycleaner.progress.CleanableApp;
import com.jalrito.assistivetouch.memorycleaner.progress.CleanableAppBuilder;
import com.jalrito.assistivetouch.memorycleaner.models.AndroidAppProcess;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.utilscommon.ServiceKeys;
import com.jalrito.utilscommon.kts.BenchmarkLogger;
import com.jalrito.utilscommon.kts.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClearRamControl {

    private Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Result of the last scan, replaced on each clean; only the background task reads it.
     */
    private List<CleanableApp> scannedProcesses;
    /**
     * One MemoryInfo reused for the before and after readings; availMemBefore keeps the first so
     * the second can overwrite it.
     */
    private ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    private long availMemBefore;

    public ClearRamControl(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.context.getPackageManager();
    }

    public Note createItem(int position, int category) {
        Note note = new Note();
        note.setKey("CLEARRAM_KEY");
        note.setCategory(category);
        note.setPosition(position);
        note.setName(context.getString(R.string.boost));
        note.setIcon(R.drawable.ic_clean_memory_white_24dp_custome);
        return note;
    }

    /**
     * Wall-clock millis of the last started boost, 0 before any; static, so all instances and the
     * task share one window.
     */
    public static long lastBoostTime;

    /**
     * True when a boost started 0 to 15000 ms ago inclusive; a timestamp in the future, as after
     * the clock is set back, counts as not recent.
     */
    public static boolean wasBoostedRecently() {
        long curTime = System.currentTimeMillis();
        Log.d("TEST","Cur: "+curTime+" Last: "+lastBoostTime);
        return
                lastBoostTime!=0
                && (curTime - lastBoostTime) <= 15000
                && (curTime - lastBoostTime) >= 0;
    }

    public static void markBoosted() {
        lastBoostTime = System.currentTimeMillis();
    }

    /**
     * The timestamp is set before the task starts, so a second call right after is already inside
     * the window. CLEAR_TOP reuses a PhoneBoostActivity already in the task, closing activities
     * above it, instead of stacking another.
     */
    public void launchBoost(){
        if (!wasBoostedRecently()) {
            markBoosted();
            new ClearRamTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            Intent openBoostActivity = new Intent(context, PhoneBoostActivity.class);
            openBoostActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openBoostActivity);
        }
        else{
            Intent openBoostActivity = new Intent(context, PhoneBoostActivity.class);
            openBoostActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openBoostActivity.putExtra("OPTIMIZE_RAM",true);
            context.startActivity(openBoostActivity);
        }
    }

    public void boostMemory() {
        launchBoost();
    }

    class ClearRamTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... voids) {
            return cleanProcesses(voids);
        }

        @Override
        protected void onPostExecute(Long result) {
            onCleanFinished(result);
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
            reportProgress(voids);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the baseline is taken before
            // any process is killed.
            activityManager.getMemoryInfo(memoryInfo);
            availMemBefore = memoryInfo.availMem;
            super.onPreExecute();
        }

        protected void reportProgress(Void... voids) {
            super.onProgressUpdate(voids);
        }

        protected Long cleanProcesses(Void... voids) {
            StringBuilder logInfo = new StringBuilder();
            // Scanning also broadcasts one message per app found, so the listener sees the scan
            // list before the kill messages.
            scannedProcesses = scanProcesses(context);

            if (scannedProcesses != null && scannedProcesses.size() > 0) {
                try {
                    // One exception stops the loop and leaves the remaining processes unkilled,
                    // but the measurement below still runs.
                    for (CleanableApp process : scannedProcesses) {
                        BenchmarkLogger.getInstance().logDebug("ClearRamController", "close: " + process.getProcessName());

                        Intent intent = new Intent("BOOST_ACTION");
                        intent.putExtra(ServiceKeys.messageKey,
                                process.getPackageName() + " - " + process.getProcessName() + " - MemorySize: " + ((process.getMemorySize() / 1024) / 1024) + "MB");
                        context.sendBroadcast(intent);

                        activityManager.killBackgroundProcesses(process.getProcessName());
                    }
                } catch (Exception e) {
                    Logger.logError("ClearRamController", ExceptionFormatter.format(e));
                }
            }

            // Free memory is read right after the kills and before the wait below, so the result
            // does not include memory freed during the wait.
            activityManager.getMemoryInfo(memoryInfo);
            Logger.logInfo("ClearRamController", "number " + (((memoryInfo.availMem - availMemBefore) / 1024) / 1024) + "total :" + memoryInfo.totalMem / ((1024) * (1024)));
            Logger.logInfo("ClearRamController", "aval " + ((memoryInfo.availMem / 1024) / 1024) + "total :" + memoryInfo.totalMem / ((1024) * (1024)));

            // Wait out the rest of the five seconds since the boost was started.
            long curTime = System.currentTimeMillis();
            // Pads the task to five seconds after markBoosted: if the clean finished 1200 ms after
            // the boost started, it sleeps 3800 ms. Past five seconds, or with a future timestamp,
            // it does not sleep.
            if (ClearRamControl.lastBoostTime != 0
                    && (curTime - ClearRamControl.lastBoostTime) <= 5000L
                    && (curTime - ClearRamControl.lastBoostTime) >= 0){
                Logger.logInfo("ClearRamController", "sleep"+((5000L-(curTime - ClearRamControl.lastBoostTime))));
                try {
                    Thread.sleep(5000L-(curTime - ClearRamControl.lastBoostTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Freed memory in whole megabytes, with no gain or a loss reported as 0: 157286400
            // more free bytes gives 150.
            if (Long.valueOf(memoryInfo.availMem) - availMemBefore <= 0) {
                return 0l;
            }
                return (Long.valueOf(memoryInfo.availMem) - availMemBefore) / 1024 / 1024;
        }

        /**
         * Sends the FINISH broadcast with the freed megabytes under OPTIMIZE_RAM, the same extra
         * name launchBoost sets to true when it skips cleaning.
         */
        protected void onCleanFinished(Long result) {
            Intent intent = new Intent("BOOST_ACTION");
            intent.putExtra("FINISH",true);
            intent.putExtra("OPTIMIZE_RAM",result.longValue());
            context.sendBroadcast(intent);
            super.onPostExecute(result);
        }
    }

    /**
     * Lists cleanable app processes, skipping this app, any process name containing ':' or '/',
     * names the package manager does not know, and whatever the builder rejects. Each accepted app
     * is broadcast at once, through the instance context rather than the parameter.
     */
    public List<CleanableApp> scanProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<AndroidAppProcess> allRunningProcesses = ProcessScanner.listProcesses();

        List<CleanableApp> result = new ArrayList<CleanableApp>();
        for (AndroidAppProcess process : allRunningProcesses) {
            if (process.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            CleanableAppBuilder builder = new CleanableAppBuilder();
            String processName = process.name;
            int colonIndex = processName.indexOf(':');
            if (colonIndex >= 0) {
                continue;
            }
            int slashIndex = processName.indexOf('/');
            if (slashIndex >= 0) {
                continue;
            }
            builder.setPackageName(processName);
            // getProcessMemoryInfo returns one entry per pid passed, so index 0 is this process.
            // Its private dirty memory comes in kilobytes and is multiplied by 1024 to get bytes.
            builder.setMemorySize(activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPrivateDirty() * 1024L);

            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
                builder.setIcon(applicationInfo.loadIcon(packageManager));
                builder.setLabel(applicationInfo.loadLabel(packageManager).toString());
                // A package without FLAG_SYSTEM counts as a user app.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    builder.setUserApp(true);
                } else {
                    builder.setUserApp(false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }

            if (!builder.isCleanable()) {
                continue;
            }

            CleanableApp app = CleanableApp.create(builder, process.pid);
            result.add(app);

            BenchmarkLogger.getInstance().logDebug("ClearRamController", "scan: " + app.getProcessName());

            Intent intent = new Intent("BOOST_ACTION");
            intent.putExtra(ServiceKeys.messageKey,
                    app.getPackageName() + " - " + app.getProcessName() + " - MemorySize: " + ((app.getMemorySize() / 1024) / 1024) + "MB");
            this.context.sendBroadcast(intent);
        }
        return result;
    }
}
