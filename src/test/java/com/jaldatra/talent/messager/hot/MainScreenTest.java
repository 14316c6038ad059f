/*
 * Covers what runs in the background once the app and main screen start: the start counter, the
 * delayed notification-access prompt and the usage-access prompt. Also covers the back key, the
 * delayed permission request and the low-battery time stamp.
 */
package com.jaldatra.talent.messager.hot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUsageStatsManager;

public class MainScreenTest extends AppTestBase {

    @Test
    public void eachStartIsCountedAndAMinuteLaterAsksForNotificationAccessWhileItIsOff() {
        // Clears intents started during setup, so only the timed prompt is read.
        shadowOf(app).clearNextStartedActivities();
        idle(59);
        assertNull(nextStarted());
        // The prompt fires at the sixtieth second, not before, and names its source.
        idle(1);
        Intent tips = nextStarted();
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("notificaion", tips.getStringExtra("source"));

        // The secure setting lists the flattened component names that have notification access,
        // and adding the app's Listener turns access on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.jaldatra.talent.messager.hot.Listener").flattenToString());
        // Running onCreate again simulates a second start: the count goes to 2 and, with access
        // on, no prompt follows.
        app.onCreate();
        assertEquals(2, app.getSharedPreferences("first_start_up", Context.MODE_PRIVATE).getLong("times", 0));
        idle(60);
        assertNull(nextStarted());
    }

    @Test
    public void backKeyOpensBackScreenAndNoUsageStatsOpensUsagePrompt() {
        MainActivity main = start(MainActivity.class, null);
        // With no usage stats, the main screen opens the usage prompt at once.
        Intent tips = nextStarted();
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("usage", tips.getStringExtra("source"));

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BackActivity.class.getName(), nextStarted().getComponent().getClassName());

        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.whatsapp")
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
        // Once a usage entry exists, a fresh main screen starts nothing.
        start(MainActivity.class, null);
        assertNull(nextStarted());
    }

    @Test
    public void twoSecondsLaterAsksOnlyForPermissionsNotYetGranted() {
        // The two permissions granted up front must not be asked for again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class, null);
        idle(1);
        assertNull(shadowOf(main).getLastRequestedPermission());
        idle(1);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The three remaining permissions are asked for together, in this order, at the two-second
        // mark.
        assertEquals(292, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void lowBatteryTimeIsStoredAtMostOnceInThirtyMinutes() {
        MainActivity main = start(MainActivity.class, null);
        SharedPreferences battery = app.getSharedPreferences("battery_time", Context.MODE_PRIVATE);
        // 21 percent stores nothing, and 20 is the first level that does.
        sendBattery(main, 21);
        assertFalse(battery.contains("time"));

        sendBattery(main, 20);
        assertTrue(battery.getLong("time", 0) > 0);

        long recent = System.currentTimeMillis() - 29 * 60 * 1000;
        // commit writes synchronously, so the stored time is in place before the broadcast.
        battery.edit().putLong("time", recent).commit();
        // A stamp 29 minutes old is kept. One 31 minutes old is replaced by the current time,
        // which exceeds old + 30 minutes by about a minute.
        sendBattery(main, 5);
        assertEquals(recent, battery.getLong("time", 0));

        long old = System.currentTimeMillis() - 31 * 60 * 1000;
        battery.edit().putLong("time", old).commit();
        sendBattery(main, 5);
        assertTrue(battery.getLong("time", 0) > old + 30 * 60 * 1000);
    }

    private static void sendBattery(MainActivity main, int percent) {
        // The percent is level / scale × 100, so 21 with scale 100 is 21 percent, and idle(0) lets
        // the broadcast be delivered.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", percent).putExtra("scale", 100));
        idle(0);
    }
}
