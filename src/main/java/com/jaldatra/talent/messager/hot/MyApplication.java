/*
 * On each process start it starts AppService, sets the analytics scenario type, and finds this
 * process's name by matching its pid among the running processes. Only when that name equals the
 * package name does it run the first-start bookkeeping. That bookkeeping records the start time
 * and bumps a launch counter. It also schedules a check one minute later that opens TipsActivity
 * with source "notificaion" if the package is not among the enabled notification listeners.
 */
package com.jaldatra.talent.messager.hot;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.jaldatra.talent.messager.hot.service.AppService;

public class MyApplication extends Application {

    private Handler handler = new Handler();
    private SharedPreferences firstStartPrefs;

    /**
     * Performs a substring match of the package name against the setting's list of enabled
     * listener components; a null setting counts as none enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The service is started before the process check, so every process of the app starts it.
        startService(new Intent(this,AppService.class));

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        int pid = android.os.Process.myPid();
        // Stays empty if no running process matches this pid, and in that case the main-process
        // branch below is skipped.
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        Log.v("xq_process","application start,processName:"+processName+"    "+getPackageName());
        // only the main process does the first-start bookkeeping
        if (!TextUtils.isEmpty(getPackageName()) && getPackageName().equals(processName)){
            SharedPreferences preferences = getSharedPreferences("first_start", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // first_time is rewritten on each main-process start.
            editor.putLong("first_time",System.currentTimeMillis());
            editor.apply();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isNotificationListenerEnabled()){
                        Intent intent = new Intent(MyApplication.this, TipsActivity.class);
                        // NEW_TASK is required when starting an activity from the application
                        // context, which has no task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("source","notificaion");
                        startActivity(intent);
                    }
                }
            },1000 * 60);

            firstStartPrefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = firstStartPrefs.edit();
            // A missing key reads as 0, so the first start stores 1 and a stored 2 becomes 3.
            // commit writes synchronously, unlike the apply call above.
            long times = firstStartPrefs.getLong("times",0);
            prefsEditor.putLong("times",(times + 1));
            prefsEditor.commit();
        }
    }
}
