/*
 * Runs one memory boost end to end against a real process whose name matches a package installed
 * in the shadow PackageManager. setUp starts that process and waits until /proc shows it, resets
 * ClearRamControl's static lastBoostTime and makes AsyncTask work collect in a list, so the test
 * decides when the boost task runs. Between the launch of PhoneBoostActivity and that run it
 * raises available memory and backdates the boost time, then checks the kill, the broadcasts and
 * the text the activity shows. A second boost inside the guard window must only reopen the
 * activity.
 */
package com.jalrito.assistivetouch.keys;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.TextView;

import com.jalrito.assistivetouch.PhoneBoostActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.utilscommon.ServiceKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the boost scans the real /proc, where a process named like an installed user app is
 * started for the test, kills it, broadcasts its progress and the MB freed, and PhoneBoostActivity
 * shows them; a second tap within 15 s only reopens the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClearRamControlTest.ProcessMemoryShadow.class)
public class ClearRamControlTest {

    /**
     * Used as both the process name and the installed package name; the assertions expect both to
     * be this string.
     */
    private static final String VICTIM = "com.example.victim";
    /**
     * Bytes in a megabyte, for the values handed to the shadow ActivityManager.
     */
    private static final long MB = 1024 * 1024;

    /** Robolectric serves no per-process memory: each pid reports 20 MB private dirty. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One entry per pid, in the order asked; otherPrivateDirty is in kilobytes, so 20 *
            // 1024 is the 20MB the first progress broadcast must report.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = 20 * 1024;
            }
            return infos;
        }
    }

    /**
     * Kept so tearDown can end it; sleep 60 would otherwise outlive the test by up to a minute.
     */
    private Process victim;
    /**
     * Queued AsyncTask work lands here instead of running, so the test can change memory and time
     * before the boost task executes.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // exec -a makes bash become sleep with VICTIM as its argv[0], so its cmdline in /proc
        // begins with the package name.
        victim = new ProcessBuilder("bash", "-c", "exec -a " + VICTIM + " sleep 60").start();
        // Process start is asynchronous; without this wait the boost's scan could run before the
        // name appears.
        waitForProcessNamed(VICTIM);
        // lastBoostTime is static and outlives a test; zero puts any earlier boost outside the 15
        // s guard, so the first call here really boosts.
        ClearRamControl.lastBoostTime = 0;
        // execute now only adds the task to the list.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @After
    public void tearDown() {
        victim.destroy();
    }

    @Test
    public void boostReportsProgressAndFreedMemoryThenRepeatOnlyReopens() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = VICTIM;
        info.applicationInfo = new ApplicationInfo();
        // Both packageName fields are set so the installed entry and its ApplicationInfo agree.
        info.applicationInfo.packageName = VICTIM;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Available memory before the boost; the freed amount is the later rise from this value.
        setAvailMem(am, 1000 * MB);
        final List<Intent> broadcasts = new ArrayList<>();
        // Records every BOOST_ACTION broadcast in arrival order: progress lines first, the one
        // with FINISH last.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("BOOST_ACTION"));

        // Starts PhoneBoostActivity and queues the boost task without running it.
        new ControlFactory(app).getClearRamController().boostMemory();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneBoostActivity.class.getName(), started.getComponent().getClassName());
        // setup brings the activity to resumed, so it is live when the task's broadcasts arrive.
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class, started).setup().get();

        // 1300 MB minus the earlier 1000 MB gives the 300 MB the finish broadcast and the message
        // must show.
        setAvailMem(am, 1300 * MB);
        // As if the boost began 6 s ago: past the task's 5 s wait, inside the 15 s guard.
        ClearRamControl.lastBoostTime = System.currentTimeMillis() - 6000;
        // Exactly one task: the first boost queued a single piece of work.
        assertEquals(1, tasks.size());
        tasks.remove(0).run();
        // Delivers the broadcasts and any UI work the task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals(VICTIM, shadowOf(am).getBackgroundPackage());
        // The first broadcast is the progress line for the killed process, naming VICTIM twice
        // with the 20 MB from ProcessMemoryShadow.
        assertTrue(broadcasts.get(0).getStringExtra(ServiceKeys.messageKey).startsWith(VICTIM + " - " + VICTIM + " - MemorySize: 20MB"));
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertTrue(last.getBooleanExtra("FINISH", false));
        // 300 is the rise in megabytes: (1300 - 1000) MB.
        assertEquals(300L, last.getLongExtra("OPTIMIZE_RAM", 0));
        TextView message = (TextView) activity.findViewById(R.id.boostMessage);
        assertEquals(app.getString(R.string.boost_freed, 300L), message.getText().toString());

        // lastBoostTime is 6 s old, inside the 15 s guard, so this call only reopens the activity.
        new ControlFactory(app).getClearRamController().boostMemory();
        Intent again = shadowOf(app).getNextStartedActivity();
        // On a reopen OPTIMIZE_RAM is a boolean flag, unlike the long the finish broadcast carries
        // under the same key.
        assertTrue(again.getBooleanExtra("OPTIMIZE_RAM", false));
        // No new task was queued, so no second scan ran.
        assertTrue(tasks.isEmpty());
        PhoneBoostActivity reopened = Robolectric.buildActivity(PhoneBoostActivity.class, again).setup().get();
        assertEquals(app.getString(R.string.boost_just_optimized),
                ((TextView) reopened.findViewById(R.id.boostMessage)).getText().toString());
    }

    private static void setAvailMem(ActivityManager am, long availMem) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = availMem;
        // totalMem stays fixed so only availMem differs between calls.
        memoryInfo.totalMem = 4000 * MB;
        shadowOf(am).setMemoryInfo(memoryInfo);
    }

    private static void waitForProcessNamed(String name) throws Exception {
        // Up to 100 scans 20 ms apart, about two seconds, before failing.
        for (int i = 0; i < 100; i++) {
            File[] dirs = new File("/proc").listFiles();
            for (File dir : dirs) {
                // Entries that are not processes, or processes that exit mid-scan, fail to read
                // and are skipped.
                try {
                    // cmdline holds NUL-separated arguments, so requiring the trailing NUL matches
                    // argv[0] exactly, not a longer name starting with it.
                    if (new String(Files.readAllBytes(new File(dir, "cmdline").toPath()), "UTF-8").startsWith(name + "\0")) {
                        return;
                    }
                } catch (Exception ignored) {
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no process " + name);
    }
}
