/*
 * Picks one app to promote from JSON lists kept in AppPreferences, and only while a network
 * connection is up. getRecommendApp parses and shuffles the recommend list. It then builds an
 * exclusion set from the related-app groups and filters out this package, excluded, installed and
 * banned apps, plus ad ids when called from home. Priority and new-app flags can return an app at
 * once; otherwise one eligible app is drawn uniformly. fetchRemoteConfig separately starts a
 * Firebase Remote Config fetch and activates the values on success.
 */
package com.jalrito.utilscommon.kts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.model.RecommendApp;
import com.jalrito.utilscommon.kts.model.RelateApp;
import com.jalrito.utilscommon.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppRecommender {

  private static AppRecommender instance;

  /**
   * Returns straight away; activation happens later on the task's completion callback, and a
   * failed fetch leaves the active values unchanged.
   */
  public void fetchRemoteConfig() {
    try {
      FirebaseRemoteConfig.getInstance()
          .fetch()
          .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
              if (task.isSuccessful()) {
                Logger.logVerbose("Api", "FirebaseRemoteConfig activateFetched");
                FirebaseRemoteConfig.getInstance().activateFetched();
              }
            }
          });
    } catch (Exception e) {
      MainApplication.logExceptionWithDetails(e, "api", "syncOptimizeRecommendApp");
    }
  }

  public RecommendApp getRecommendApp(final Context context) {
    return getRecommendApp(context, false);
  }

  /**
   * Returns null when offline, when the recommend JSON parses to null, when no app qualifies, or
   * when any exception is thrown (it is logged).
   */
  public RecommendApp getRecommendApp(final Context context, final boolean fromHome) {
    if (isNetworkAvailable(context)) {
      try {
        final AppPreferences prefs = new AppPreferences(context);

        List<RecommendApp> recommendApp =
            new Gson().fromJson(prefs.getRecommendAppJson(),
                new TypeToken<ArrayList<RecommendApp>>() {
                }.getType());
        if (recommendApp != null) {
          // Shuffling matters because the priority and new-app checks return the first hit, so
          // list order would otherwise always favor the same entries.
          Collections.shuffle(recommendApp);
        } else {
          return null;
        }

        List<RelateApp> relateApps = new Gson().fromJson(prefs.getRelateAppJson(),
            new TypeToken<ArrayList<RelateApp>>() {
            }.getType());
        // Groups containing this app are excluded entirely; from other groups one random app stays eligible
        List<String> relateApp = new ArrayList<>();
        if (relateApps != null) {
          for (RelateApp ra : relateApps) {
            if (ra.getApps().contains(context.getPackageName())) {
              relateApp.addAll(ra.getApps());
            } else if (ra.getApps().size() > 1) {
              // remove(int) drops by index. For a group [a, b, c] with a roll of 1, b is removed,
              // so a and c are excluded and b stays eligible. The list removed from is the one
              // parsed in this call.
              int itemOne = new Random().nextInt(ra.getApps().size());
              List<String> arrayCoppy = ra.getApps();
              arrayCoppy.remove(itemOne);
              relateApp.addAll(arrayCoppy);
            }
          }
        }
        List<RecommendApp> suitsApp = new ArrayList<>();
        for (RecommendApp re : recommendApp) {
          // A missing banned flag counts as not banned.
          boolean isBan = re.getBannedApp() != null ? re.getBannedApp() : false;
          if (!re.getId().equals(context.getPackageName())
              && !relateApp.contains(re.getId())
              && !isAppInstalled(re.getId(), context)
              && !isBan) {
            Boolean isAddedReview = false;
            // Only home-screen requests skip apps whose ids appear in the stored ad ids.
            if (fromHome && prefs.getAdIds().contains(re.getId())) {
              isAddedReview = true;
            }

            if (!isAddedReview) {
              suitsApp.add(re);
              Logger.logVerbose("Api", "recommendApp" + re.getId());
              // nextInt(N) yields 0..N-1, so a priority of N > 1 returns this app with a 1-in-N
              // chance; priority 4 gives 25%. Priority 1 always returns, and null or below 1 falls
              // through.
              if (re.getAppPriority() != null && re.getAppPriority() > 1) {
                int roll = new Random().nextInt(re.getAppPriority());
                Logger.logVerbose("Api", "i1" + roll);
                if (roll == 1) {
                  return re;
                }
              } else if (re.getAppPriority() != null && re.getAppPriority() == 1) {
                return re;
              }
              // A new-app flag returns the first such app reached, provided no earlier app already
              // returned.
              if (re.getNewApp() != null && re.getNewApp()) {
                Logger.logVerbose("Api", "recommendApp.getNewApp()" + re.getNewApp());
                return re;
              }
            }
          }
        }
        // Fallback is a uniform draw over every eligible app; an empty list falls through to null.
        if (suitsApp.size() > 1) {
          return suitsApp.get(new Random().nextInt(suitsApp.size()));
        } else if (suitsApp.size() == 1) {
          return suitsApp.get(0);
        }
      } catch (Exception e) {
        MainApplication.logException(e);
      }
    }
    return null;
  }

  /**
   * getPackageInfo throws when the package is absent, and any exception is read as not installed.
   */
  public boolean isAppInstalled(String packageName, Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Any exception, including a null ConnectivityManager, yields false.
   */
  public boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
      return isConnected;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Created lazily on the first call and reused afterwards.
   */
  public static AppRecommender getInstance() {
    if (instance == null) {
      instance = new AppRecommender();
    }
    return instance;
  }
}
