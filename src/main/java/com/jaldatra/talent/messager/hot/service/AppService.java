/*
 * Builds the lists the screens show. getApps walks CHAT_APPS in order, keeps the packages that
 * have a launch intent, and joins each with its click count from the click_app preferences and its
 * newest usage-stats time. getUsedApps filters that list down to the clicked apps. Every call
 * queries the package manager, preferences and usage stats afresh, so callers get current values
 * but pay for the queries each time. Clients in the same process bind and get this instance from
 * LocalBinder.getService.
 */
package com.jaldatra.talent.messager.hot.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.jaldatra.talent.messager.hot.bean.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one source of chat app lists: the installed messaging apps with their click counts and
 * last use times. Screens bind to it and call it through LocalBinder.
 */
public class AppService extends Service {

    /**
     * The messaging apps looked for, in the order they are listed.
     */
    private static final String[] CHAT_APPS = {
            "com.whatsapp",
            "com.facebook.orca",
            "org.telegram.messenger",
            "com.viber.voip",
            "jp.naver.line.android",
            "com.tencent.mm",
            "com.skype.raider",
            "com.snapchat.android",
            "com.kakao.talk",
            "com.imo.android.imoim"
    };

    /**
     * A plain Binder that hands back this object, so it works only for callers in the same
     * process.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A new list on each call of the chat apps that can be launched, with their counts from the
     * "click_app" preferences.
     */
    public List<ChatAppBean> getApps() {
        PackageManager packageManager = getPackageManager();
        SharedPreferences clickPrefs = getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // Usage stats are queried once per call, before the loop, and then looked up per package.
        Map<String, Long> lastUsed = getLastUsedTimes();
        List<ChatAppBean> apps = new ArrayList<>();
        for (String packageName : CHAT_APPS) {
            // A package installed without a launcher activity is left out, even though it is
            // installed.
            if (packageManager.getLaunchIntentForPackage(packageName) == null) {
                continue;
            }
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                // Null when usage stats hold no entry for the package, and the constructor call
                // turns that into 0.
                Long time = lastUsed.get(packageName);
                apps.add(new ChatAppBean(packageManager.getApplicationLabel(info).toString(),
                        packageManager.getApplicationIcon(info), packageName,
                        clickPrefs.getLong(packageName, 0), time == null ? 0 : time));
            } catch (PackageManager.NameNotFoundException e) {
                // removed between the two look-ups
            }
        }
        return apps;
    }

    /**
     * The apps of getApps() that have been clicked at least once, in the same order.
     */
    public List<ChatAppBean> getUsedApps() {
        List<ChatAppBean> usedApps = new ArrayList<>();
        for (ChatAppBean app : getApps()) {
            // An app is kept when its count is 1 or more, and its usage-stats time plays no part.
            if (app.getCount() > 0) {
                usedApps.add(app);
            }
        }
        return usedApps;
    }

    /**
     * The latest time each package was used over the past year, from daily usage stats.
     */
    private Map<String, Long> getLastUsedTimes() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // One calendar year back from now. Calendar handles month lengths, so a leap day steps
        // back to the 28th of February.
        calendar.add(Calendar.YEAR, -1);
        Map<String, Long> lastUsed = new HashMap<>();
        // Daily buckets give a package several entries, so the newest is kept: entries 3, 2 and 5
        // days old leave the one from 2 days ago. With no entries, every time later reads as 0.
        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), endTime)) {
            Long time = lastUsed.get(stats.getPackageName());
            if (time == null || stats.getLastTimeUsed() > time) {
                lastUsed.put(stats.getPackageName(), stats.getLastTimeUsed());
            }
        }
        return lastUsed;
    }
}
