/*
 * Checks that click counts and usage times stored on the device reach every screen that shows
 * them: the launch screen's rows, total and pie, the grid of launchable chat apps, the statistics
 * tab and the back screen. Also checks that a tap both launches an app and records it.
 */
package com.jaldatra.talent.messager.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldatra.talent.messager.hot.base.ClickAppAdapter;
import com.jaldatra.talent.messager.hot.util.TimeFormatter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowUsageStatsManager;

public class ChatAppsTest extends AppTestBase {

    /**
     * Rows follow CHAT_APPS order, which here also matches descending counts, so the test does not
     * tell the two orders apart.
     */
    @Test
    public void launchScreenShowsEachAppsCountInPieRowsAndTotal() {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        clicks("com.whatsapp", 12);
        clicks("org.telegram.messenger", 3);

        Splash2Activity splash = start(Splash2Activity.class, null);

        RecyclerView rows = splash.findViewById(R.id.rv_click_apps);
        assertEquals("WhatsApp", text(row(rows, 0), R.id.tv_name));
        // The launch screen puts the count before the x, while the statistics tab puts it after.
        assertEquals("12 x", text(row(rows, 0), R.id.tv_count));
        assertEquals("Telegram", text(row(rows, 1), R.id.tv_name));
        assertEquals("3 x", text(row(rows, 1), R.id.tv_count));
        // The total is 12 + 3 = 15.
        assertEquals("15", text(splash.getWindow().getDecorView(), R.id.tv_click_count));
        ShadowCanvas pie = draw(splash.findViewById(R.id.pv_content));
        assertEquals(2, pie.getArcPaintHistoryCount());
        // 360 × 12 / 15 = 288 degrees and 360 × 3 / 15 = 72 degrees, each within 0.01.
        assertEquals(360f * 12 / 15, pie.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(360f * 3 / 15, pie.getDrawnArc(1).sweepAngle, 0.01f);
        // The second wedge starts where the first ends, so wedges never overlap.
        assertEquals(pie.getDrawnArc(0).startAngle + 360f * 12 / 15, pie.getDrawnArc(1).startAngle, 0.01f);
    }

    @Test
    public void chatAppsTabListsLaunchableChatAppsAndATapLaunchesAndRecords() {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        // A package with no launcher activity, which the grid must leave out.
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.viber.voip";
        shadowOf(app.getPackageManager()).installPackage(noLauncher);

        MainActivity main = showTab(0).get();

        RecyclerView grid = main.findViewById(R.id.rv_app_list);
        // The grid has four columns and holds only the two launchable packages.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("WhatsApp", text(row(grid, 0), R.id.tv_name));
        assertEquals("Telegram", text(row(grid, 1), R.id.tv_name));

        // Drops intents started while the screen came up, so the next read is the tap's launch.
        shadowOf(app).clearNextStartedActivities();
        row(grid, 1).performClick();
        assertEquals("org.telegram.messenger", nextStarted().getComponent().getPackageName());
        SharedPreferences clicks = app.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // Only the tapped package's count moves, from 0 to 1.
        assertEquals(1, clicks.getLong("org.telegram.messenger", 0));
        assertEquals(0, clicks.getLong("com.whatsapp", 0));

        idle(0);
        // The row stays in the grid after its package is deleted, and tapping it starts nothing.
        shadowOf(app.getPackageManager()).deletePackage("com.whatsapp");
        row(grid, 0).performClick();
        assertNull(nextStarted());
    }

    /**
     * Of three installed packages, only the two clicked ones appear and the total is 3 + 1 = 4.
     * After a tap, the new count and total show only once the screen resumes.
     */
    @Test
    public void statisticsTabShowsUsedAppsOnlyAndATapRecordsThenResumeReloads() {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        install("com.viber.voip", "Viber");
        clicks("com.whatsapp", 3);
        clicks("com.viber.voip", 1);
        SharedPreferences clicks = app.getSharedPreferences("click_app", Context.MODE_PRIVATE);

        ActivityController<MainActivity> controller = showTab(2);
        View page = controller.get().getWindow().getDecorView();
        RecyclerView rows = page.findViewById(R.id.rv_click_apps);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("WhatsApp", text(row(rows, 0), R.id.tv_name));
        assertEquals(" x3", text(row(rows, 0), R.id.tv_count));
        // With no usage stats present, the row shows the package's stored click time.
        assertEquals(TimeFormatter.format(clicks.getLong("com.whatsapp" + "time", 0)), text(row(rows, 0), R.id.tv_times));
        assertEquals("Viber", text(row(rows, 1), R.id.tv_name));
        assertEquals(" x1", text(row(rows, 1), R.id.tv_count));
        assertEquals("4", text(page, R.id.tv_click_count));

        row(rows, 1).performClick();
        assertEquals(2, clicks.getLong("com.viber.voip", 0));
        // Pausing and resuming reloads the rows, which then read the new count of 2 and total of
        // 5.
        controller.pause().resume();
        idle(0);
        assertEquals(" x2", text(row(rows, 1), R.id.tv_count));
        assertEquals("5", text(page, R.id.tv_click_count));
    }

    /**
     * Usage entries 3, 2 and 5 days old must show the newest, from 2 days ago, not the last one
     * added.
     */
    @Test
    public void statisticsShowTheLatestUseFromUsageStatsWhenThereAreAny() {
        install("com.whatsapp", "WhatsApp");
        install("com.viber.voip", "Viber");
        clicks("com.whatsapp", 1);
        clicks("com.viber.voip", 1);
        long now = System.currentTimeMillis();
        // 86,400,000 ms in a day.
        long day = 24 * 60 * 60 * 1000L;
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        for (long lastUsed : new long[]{now - 3 * day, now - 2 * day, now - 5 * day}) {
            // Each entry's bucket spans one second either side of its use time.
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName("com.whatsapp").setFirstTimeStamp(lastUsed - 1000).setLastTimeStamp(lastUsed + 1000)
                    .setLastTimeUsed(lastUsed).build());
        }

        MainActivity main = showTab(2).get();

        RecyclerView rows = main.findViewById(R.id.rv_click_apps);
        assertEquals(TimeFormatter.format(now - 2 * day), text(row(rows, 0), R.id.tv_times));
        // Rebinding row 0's holder to position 1 imitates a recycled view. A package with no usage
        // entry, while other entries exist, must clear the time rather than keep the previous
        // row's, even though it has a stored click time.
        ClickAppAdapter.AppViewHolder recycled = (ClickAppAdapter.AppViewHolder) rows.findViewHolderForAdapterPosition(0);
        ((ClickAppAdapter) rows.getAdapter()).onBindViewHolder(recycled, 1);
        assertEquals("", text(recycled.itemView, R.id.tv_times));
    }

    /**
     * The total is 3 + 5 = 8. The cancel button only finishes, while the back button and the
     * system back key both finish and go to the home screen.
     */
    @Test
    public void backScreenShowsTheSummedCountAndItsButtonsClose() {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        clicks("com.whatsapp", 3);
        clicks("org.telegram.messenger", 5);

        BackActivity back = start(BackActivity.class, null);
        assertEquals("8", text(back.getWindow().getDecorView(), R.id.text_times));
        back.findViewById(R.id.img_cancel).performClick();
        assertTrue(back.isFinishing());
        assertEquals(null, nextStarted());

        back = start(BackActivity.class, null);
        back.findViewById(R.id.img_back).performClick();
        assertTrue(back.isFinishing());
        assertHome(nextStarted());

        back = start(BackActivity.class, null);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertHome(nextStarted());
    }

    /**
     * Counts add up per key and a time is stored for each clicked package, while an unclicked
     * package reads as 0.
     */
    @Test
    public void clicksAccumulatePerPackage() {
        clicks("com.whatsapp", 2);
        clicks("com.viber.voip", 1);
        SharedPreferences clicks = app.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        assertEquals(2, clicks.getLong("com.whatsapp", 0));
        assertEquals(1, clicks.getLong("com.viber.voip", 0));
        assertTrue(clicks.getLong("com.whatsapp" + "time", 0) > 0);
        assertTrue(clicks.getLong("com.viber.voip" + "time", 0) > 0);
        assertEquals(0, clicks.getLong("org.telegram.messenger", 0));
    }

    /**
     * The home screen intent needs ACTION_MAIN, CATEGORY_HOME and FLAG_ACTIVITY_NEW_TASK.
     */
    private static void assertHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

}
