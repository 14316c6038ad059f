/*
 * Hosts the four-tab main screen: a ViewPager filled by TabPagerAdapter is linked to a TabLayout,
 * which gets one icon per tab. onCreate also registers a time-tick receiver and a battery
 * receiver, and both are unregistered in onDestroy. It posts a runtime permission request two
 * seconds later and opens TipsActivity with source "usage" when a one-year usage query comes back
 * empty. The battery receiver writes the current time into "battery_time" preferences when charge
 * is at or below 20 percent, at most once per 30 minutes. The back key launches BackActivity
 * instead of closing the screen.
 */
package com.jaldatra.talent.messager.hot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.base.BaseActivity;
import com.jaldatra.talent.messager.hot.fragment.AppListFragment;
import com.jaldatra.talent.messager.hot.fragment.SettingsFragment;
import com.jaldatra.talent.messager.hot.fragment.SocialSitesFragment;
import com.jaldatra.talent.messager.hot.fragment.StatisticFragment;
import com.jaldatra.talent.messager.hot.util.AdHelper;
import com.jaldatra.talent.messager.hot.util.ViewFinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnTouchListener {

    private Handler handler = new Handler();
    /**
     * Runtime permissions checked after launch; only those not yet granted are requested, all
     * together in one call.
     */
    private static final String[] permissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Collects the permissions still missing so they can be passed as one array to
     * requestPermissions.
     */
    private List<String> permissionsToRequest = new ArrayList<>();


    private UsageStatsManager usageStatsManager;

    private void initAdTouch(){
        adContainer.setOnTouchListener(this);
    }
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private FrameLayout adContainer;
    private TextView titleView;

    private void findViews() {
        viewPager = (ViewPager) ViewFinder.find(this, R.id.vp_content);
        tabLayout = (TabLayout) ViewFinder.find(this, R.id.tl_title);
    }
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            int min = calendar.get(Calendar.MINUTE);
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // Both extras fall back to 0 when the intent lacks them.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale",0);
            // Example: level 15 with scale 100 gives 15 percent, which passes the check below;
            // level 50 gives 50 and returns early.
            int percent = (int) (((float)level/scale)*100);
            if (percent > 20){
                return;
            }
            SharedPreferences preferences = getSharedPreferences("battery_time",MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Long lastShowTime = preferences.getLong("time",0);
            // The time is written only when more than 30 minutes (1,800,000 ms) have passed since
            // the stored one. A missing key reads as 0, so the first low-battery broadcast always
            // writes.
            if ((System.currentTimeMillis() - lastShowTime) > (1000 * 60 * 30) ){
                editor.putLong("time",System.currentTimeMillis());
                editor.apply();
            }
        }
    };
    private void setupTabs() {

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // setupWithViewPager builds its tabs from the pager's adapter, so the adapter is set
        // first. The four getTabAt calls below rely on the four pages it reports.
        viewPager.setAdapter(tabAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                new Random().nextInt(100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        // A missing tab stops setup right here with a NullPointerException, rather than failing
        // later inside setIcon.
        if (tab0 == null) {
            throw new NullPointerException("tab0");
        }
        tab0.setIcon(R.drawable.ic_tab0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        if (tab1 == null) {
            throw new NullPointerException("tab1");
        }
        tab1.setIcon(R.drawable.ic_tab1);
        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
        if (tab2 == null) {
            throw new NullPointerException("tab2");
        }
        tab2.setIcon(R.drawable.ic_tab2);
        TabLayout.Tab tab3 = tabLayout.getTabAt(3);
        if (tab3 == null) {
            throw new NullPointerException("tab4");
        }
        tab3.setIcon(R.drawable.ic_tab3);
    }


    /**
     * TargetApi only silences lint for the usage-stats calls reached from here; it adds no runtime
     * check for older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        adContainer = findViewById(R.id.ad);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.app_name);
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setupTabs();
        AdHelper.init(this, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 60 * 1000);
        registerTimeReceiver();
        requestPermissions();
        // initAdTouch needs adContainer, which is looked up earlier in onCreate.
        initAdTouch();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after registering.
        registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // no usage stats returned means usage access has not been granted yet
        if (getUsageStats().isEmpty()) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("source", "usage");
            startActivity(intent);
        }
    }

    private void requestPermissions(){
        Log.v("xq_msg","start");
        // The check runs 2000 ms after onCreate, on the main thread through the shared handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runtime permission checks exist only from Marshmallow on; older releases grant
                // them at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission:permissions){
                        if (ActivityCompat.checkSelfPermission(MainActivity.this,permission) != PackageManager.PERMISSION_GRANTED){
                            permissionsToRequest.add(permission);
                        }
                    }
                    if (permissionsToRequest.size() > 0){
                        // Request code 292 is the value matched in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(MainActivity.this,permissionsToRequest.toArray(new String[permissionsToRequest.size()]),292);
                    }
                }
            }
        },2000);
    }

    private  void registerTimeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver,filter);
    }
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * pageCount must match the length of fragments, because getItem indexes the array directly
         * and a larger count would throw ArrayIndexOutOfBoundsException.
         */
        private int pageCount = 4;
        /**
         * The fragment instances are created once with the adapter, and getItem hands back the
         * same instance for a given position.
         */
        private Fragment[] fragments = new Fragment[]{
                new AppListFragment(),
                new SocialSitesFragment(),
                new StatisticFragment(),
                new SettingsFragment(),
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with the registrations made in onCreate; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        if (batteryReceiver != null){
            unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling that would finish
        // this screen does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(MainActivity.this,BackActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The window runs from exactly one year before the call up to now, split into daily buckets.
     */
    private List<UsageStats> getUsageStats(){
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long beginTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,beginTime,endTime);
    }

    private UsageStatsManager getUsageStatsManager(){
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }



    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.getAction();
        // Returning false leaves the touch unconsumed, so the container's click listener still
        // receives it.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The switch is skipped entirely when the permissions array is null.
        if (permissions != null){
            switch (requestCode){
                case 292:
                    // This picks the second-to-last requested permission. Which one that is
                    // depends on which permissions were still missing. The bounds check covers
                    // results with fewer than two entries.
                    int index = permissions.length - 2;
                    if (index >= 0 && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED){

                        Log.v("xq_musg", "start0");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("interstitialAd",MODE_PRIVATE);
        Long lastShowTime = preferences.getLong("show_time",0);
    }

}
