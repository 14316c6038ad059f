/*
 * Counts one tap on a chat app, under the same count key that AppService.getApps reads.
 */
package com.jaldatra.talent.messager.hot.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in the "click_app" preferences, each package's click count under its name and its last
 * click time under its name + "time".
 */
public class ClickRecorder {

    public static void record(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and saves them in the background, so a count
        // of 0 becomes 1 and the next read already sees it.
        preferences.edit()
                .putLong(packageName, preferences.getLong(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }
}
