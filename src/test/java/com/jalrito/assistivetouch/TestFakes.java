/*
 * Holds setup shared by tests on the Robolectric host. installLauncherApp registers a package with
 * the shadow package manager, plus one activity that answers MAIN/LAUNCHER, so the package shows
 * up wherever the app queries launchable activities. QueryOnlyProvider answers every write with
 * nothing, so a subclass needs to supply only query.
 */
package com.jalrito.assistivetouch;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** What several tests set up on the Robolectric host: launchable apps and a read-only provider. */
public final class TestFakes {

    /**
     * Private constructor: the class holds only static helpers and a nested type.
     */
    private TestFakes() {
    }

    /** Installs a package with a launcher activity, so AppLoader lists it under the label. */
    public static void installLauncherApp(Context context, String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // The label lookup returns nonLocalizedLabel, so this string is what lists show. Tests
        // that don't care about display text pass the package name.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        // The activity is named package + ".Main"; the name only has to be unique within that
        // package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        // Without this MAIN/LAUNCHER filter, queries for launcher activities would not return the
        // package.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** A provider that only answers queries. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can route queries to it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
