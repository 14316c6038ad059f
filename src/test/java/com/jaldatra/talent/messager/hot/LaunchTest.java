/*
 * Follows the app from launch: the application start, the launcher entry resolving to
 * Splash2Activity, its timed move to MainActivity and the four-tab main screen. Then checks the
 * launch screen's up and back routes.
 */
package com.jaldatra.talent.messager.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.service.AppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherStartsTheAppThenMainScreenWithFourTabs() throws Exception {
        // Robolectric runs the application's onCreate before the test, which has already started
        // AppService and stored a first start time and a start count of 1.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("first_start", 0).getLong("first_time", 0) > 0);
        assertEquals(1, app.getSharedPreferences("first_start_up", 0).getLong("times", 0));

        // The class comes from the launcher entry the package manager resolves, so the test checks
        // which activity the app declares as its entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppCompatActivity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class), launch);
        assertTrue(splash instanceof Splash2Activity);
        assertEquals("0", ((TextView) splash.findViewById(R.id.tv_click_count)).getText().toString());
        // No clicks means a zero sum, so PieView draws no wedge.
        assertEquals(0, draw(splash.findViewById(R.id.pv_content)).getArcPaintHistoryCount());
        // Ten seconds of looper time is enough for the launch screen to finish and start
        // MainActivity.
        idle(10);
        assertTrue(splash.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        assertEquals("Chat Apps", ((TextView) main.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tl_title);
        assertEquals(4, tabs.getTabCount());
        int[] icons = {R.drawable.ic_tab0, R.drawable.ic_tab1, R.drawable.ic_tab2, R.drawable.ic_tab3};
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        // Prints the chain of started classes to the test output and asserts nothing.
        System.out.println("Started " + app.getClass().getSimpleName() + ", then " + splash.getClass().getSimpleName()
                + ", then " + main.getClass().getSimpleName() + " with " + tabs.getTabCount() + " tabs");
    }

    @Test
    public void launchScreenHasAnUpArrowAndUpOrBackLeadsToMainScreen() {
        ActivityController<Splash2Activity> controller = Robolectric.buildActivity(Splash2Activity.class).setup();
        Splash2Activity splash = controller.get();
        // The up arrow must be on, and pressing it finishes the screen and opens MainActivity at
        // once.
        assertTrue((splash.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(splash).clickMenuItem(android.R.id.home));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(Splash2Activity.class).setup();
        splash = controller.get();
        // The back key must be consumed and lead to MainActivity as well.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().stop().destroy();
        // Once the screen is destroyed, its delayed move to MainActivity must not fire a second
        // start.
        idle(10);
        assertNull(nextStarted());
    }
}
