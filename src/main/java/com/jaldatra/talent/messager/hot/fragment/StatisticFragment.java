/*
 * Shows how often each used chat app has been clicked: a pie chart of per-app counts, the total
 * count, and a list with each app's count and last click time. The fragment binds to AppService,
 * takes getUsedApps once connected, and rebuilds every view in updateViews. It reloads the list on
 * each resume once the service is bound. For the time column, rows rely on the app's own click
 * record in the "click_app" preferences when UsageStatsManager returns no daily stats for the past
 * year, and on the bean's last click time otherwise. A tap in the list records a click through
 * ClickRecorder.
 */
package com.jaldatra.talent.messager.hot.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.R;
import com.jaldatra.talent.messager.hot.base.BaseFragment;
import com.jaldatra.talent.messager.hot.base.ClickAppAdapter;
import com.jaldatra.talent.messager.hot.record.ClickRecorder;
import com.jaldatra.talent.messager.hot.bean.ChatAppBean;
import com.jaldatra.talent.messager.hot.util.TimeFormatter;
import com.jaldatra.talent.messager.hot.service.AppService;
import com.jaldatra.talent.messager.hot.widget.PieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticFragment extends BaseFragment {

    /**
     * Replaced by getUsedApps when the service connects and again on each resume after that; the
     * pie, the total and the list all read it.
     */
    private List<ChatAppBean> apps = new ArrayList<>();

    private PieView pieView;
    private TextView clickCountText;
    private ClickAppAdapter adapter;
    private RecyclerView appList;
    /**
     * Sum of the apps' click counts, recomputed by computeTotalTime before it is displayed.
     */
    private long totalTime;

    private RelativeLayout adContainer;

    /**
     * Null until the connection is made; onResume uses it to decide whether it can reload.
     */
    private AppService appService;
    private ServiceConnection serviceConnection;
    private UsageStatsManager usageManager;
    private SharedPreferences clickPrefs;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_statistic, container, false);

        pieView = rootView.findViewById(R.id.pv_content);
        appList = rootView.findViewById(R.id.rv_click_apps);
        clickCountText = rootView.findViewById(R.id.tv_click_count);
        adContainer = rootView.findViewById(R.id.relative_ad_6);

        // A view recreated while the fragment lives on binds anew, so the earlier binding goes.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                appService = ((AppService.LocalBinder) iBinder).getService();
                apps = appService.getUsedApps();
                updateViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        getActivity().bindService(new Intent(getActivity(), AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    /**
     * Resets the total before summing, so repeated updates do not accumulate; counts of 3, 5 and 2
     * give 10, and an empty list gives 0.
     */
    private void computeTotalTime() {
        totalTime = 0;
        for (ChatAppBean app : apps) {
            totalTime += app.getCount();
        }
    }

    /**
     * Called from the connection callback and from onResume; it rebuilds the layout manager and
     * adapter each time, so every view reflects the current apps list.
     */
    private void updateViews() {
        computeTotalTime();
        // The pie slices follow list order, so slice i belongs to row i of the list below.
        pieView.setParts(getPieParts());
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new DefaultItemAnimator());
        Log.v("app_stats", "size1: " + apps.size() + "");
        // The bind override reads the apps field when each row is bound, not the list handed to
        // the constructor.
        adapter = new ClickAppAdapter(apps, R.layout.item_app_click) {
            @Override
            public void bind(AppViewHolder holder, int position) {
                Log.v("app_stats", "size2: " + apps.size() + "");
                ImageView iconImage = (ImageView) holder.getView(R.id.iv_app);
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                TextView countText = (TextView) holder.getView(R.id.tv_count);
                TextView timeText = (TextView) holder.getView(R.id.tv_times);

                ChatAppBean chatAppBean = apps.get(position);
                iconImage.setImageDrawable(chatAppBean.getIcon());
                nameText.setText(chatAppBean.getName());
                countText.setText(" x" + chatAppBean.getCount());

                // Both the preferences and a full year of usage stats are fetched again for every
                // row that is bound; the preference key is the package name followed by "time".
                clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);

                // Without usage stats, fall back to the locally recorded click time
                if (queryUsageStats().isEmpty()) {
                    // A stored 0 means no click was recorded, so the time text is cleared.
                    if (clickPrefs.getLong(chatAppBean.getPackageName() + "time", 0) == 0) {
                        timeText.setText("");
                    } else {
                        timeText.setText(TimeFormatter.format(clickPrefs.getLong(chatAppBean.getPackageName() + "time", 0)));
                    }
                } else {
                    // A last click time of 0 means none is known, so the text is cleared rather
                    // than formatting time zero.
                    if (chatAppBean.getLastClickTime() == 0) {
                        timeText.setText("");
                    } else {
                        timeText.setText(TimeFormatter.format(chatAppBean.getLastClickTime()));
                    }
                }
            }
        };

        adapter.setItemClickListener(new ClickAppAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String packageName = apps.get(position).getPackageName();
                // Only the click is stored; apps, the pie and the total stay as they are until the
                // next updateViews, such as the one run on resume.
                ClickRecorder.record(getContext(), packageName);
                adapter.notifyDataChanged();
            }
        });
        appList.setAdapter(adapter);
        // Shows the summed click count from computeTotalTime, not a duration.
        clickCountText.setText(String.valueOf(totalTime));
    }

    /**
     * Copies the counts in list order, so apps with counts 3, 5 and 2 give {3, 5, 2}; an empty
     * list gives an empty array.
     */
    private long[] getPieParts() {
        long[] parts = new long[apps.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = apps.get(i).getCount();
        }
        return parts;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity()
                .getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Daily buckets from one year ago up to now; the system returns an empty list when this app
     * lacks usage access, and that empty list is what sends the rows to the preference fallback.
     */
    private List<UsageStats> queryUsageStats() {
        usageManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
        return usageManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first connection the callback does the initial fill; after it, each resume
        // reloads the used apps so clicks made elsewhere appear.
        if (appService != null) {
            apps = appService.getUsedApps();
            updateViews();
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        final Long time = prefs.getLong("show_native_ad_time", 0);
    }
}
