package com.jalrito.assistivetouch.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the apps that have a launcher entry.
 */
public class AppLoader {

    private final PackageManager packageManager;

    public AppLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Returns one AppInfo per launcher activity, sorted by label ignoring case.
     */
    public List<AppInfo> loadApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            AppInfo app = new AppInfo();
            app.packageName = resolveInfo.activityInfo.packageName;
            app.label = resolveInfo.loadLabel(packageManager).toString();
            app.icon = resolveInfo.loadIcon(packageManager);
            apps.add(app);
        }

        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                return lhs.label.compareToIgnoreCase(rhs.label);
            }
        });
        return apps;
    }
}
