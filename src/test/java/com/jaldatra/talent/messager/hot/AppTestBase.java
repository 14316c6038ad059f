/*
 * Base for the Robolectric tests. Before each test it creates a real AppService and registers its
 * binder, so screens that bind to AppService get that instance through LocalBinder. Its helpers
 * install fake launchable packages, move the main looper's clock and start activities. They also
 * record clicks straight into the click_app preferences and read back text, rows, started intents
 * and recorded drawing.
 */
package com.jaldatra.talent.messager.hot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.record.ClickRecorder;
import com.jaldatra.talent.messager.hot.service.AppService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * The app as Android starts it; Robolectric does only the platform's part: it hands over
 * AppService's binder and installs other apps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void handOverAppServiceBinder() {
        app = RuntimeEnvironment.getApplication();
        // create runs the service's onCreate before onBind hands out its LocalBinder.
        AppService service = Robolectric.buildService(AppService.class).create().get();
        Intent intent = new Intent(app, AppService.class);
        // Any later bindService for this intent's component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /** Installs a package with a launcher activity, as the phone's package manager would list it. */
    protected void install(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel lets getApplicationLabel return the label without a string resource.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(packageInfo);
        // A launcher activity with a MAIN/LAUNCHER filter makes getLaunchIntentForPackage return
        // non-null, which AppService.getApps requires before it lists a package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    protected static void idle(long seconds) {
        // Runs every main-looper task due within the given seconds while advancing the fake clock,
        // and idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, postCreate, resume and visible, and the idle after it runs
        // work the activity posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** MainActivity with the given tab shown, as a user reaches it. */
    protected static ActivityController<MainActivity> showTab(int position) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        ((ViewPager) controller.get().findViewById(R.id.vp_content)).setCurrentItem(position, false);
        idle(0);
        return controller;
    }

    protected Intent nextStarted() {
        // Removes and returns a started intent not yet read, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void clicks(String packageName, int times) {
        for (int i = 0; i < times; i++) {
            ClickRecorder.record(app, packageName);
        }
    }

    protected static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position has no bound holder, for instance a row
        // not laid out yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the view draws, as Robolectric's canvas records it. */
    protected static ShadowCanvas draw(View view) {
        // A Canvas with no bitmap, whose shadow records each draw call for the assertions.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
