/*
 * Shows the chat apps supplied by AppService in a four-column grid of icons and names, and
 * launches the matching app when a tile is tapped. The fragment binds to AppService each time its
 * view is created. Only when the connection callback arrives does it copy the service's app list
 * and build the recycler, so the grid is empty until then. A tap starts the app through the
 * package manager, stores the click with ClickRecorder and asks the adapter to refresh. The
 * binding is released in onDestroy.
 */
package com.jaldatra.talent.messager.hot.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.jaldatra.talent.messager.hot.service.AppService;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    /**
     * Starts empty and is replaced by the service's list once the binding connects; both the bind
     * override and the click listener index into this field by adapter position.
     */
    private List<ChatAppBean> apps = new ArrayList<>();

    private RecyclerView appList;
    private ClickAppAdapter adapter;

    private RelativeLayout adContainer;

    /**
     * Stays null until onServiceConnected runs.
     */
    private AppService appService;
    /**
     * Kept so that the same connection object can be handed to unbindService; it is non-null once
     * onCreateView has run at least once.
     */
    private ServiceConnection serviceConnection;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_app_list, container, false);
        appList = rootView.findViewById(R.id.rv_app_list);
        adContainer = rootView.findViewById(R.id.relative_ad_5);

        // A view recreated while the fragment lives on binds anew, so the earlier binding goes.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // getService hands back the service instance itself, so getApps below is an
                // ordinary in-process call.
                appService = ((AppService.LocalBinder) iBinder).getService();
                apps = appService.getApps();
                // The recycler is set up only here, after the list has arrived, and it is set up
                // again on every later reconnection.
                setupRecycler();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // BIND_AUTO_CREATE starts AppService if it is not already running; onServiceConnected
        // above runs later on the main thread, not during this call.
        getActivity().bindService(new Intent(getActivity(), AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If onCreateView never ran, no connection exists and there is nothing to unbind.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    private void setupRecycler() {
        appList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appList.setItemAnimator(new DefaultItemAnimator());
        // The bind override reads the fragment's apps field, not the list passed to the
        // constructor; the two are the same object only while apps is not reassigned.
        adapter = new ClickAppAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void bind(AppViewHolder holder, int position) {
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                ImageView icon = (ImageView) holder.getView(R.id.iv_app);
                nameText.setText(apps.get(position).getName());
                icon.setImageDrawable(apps.get(position).getIcon());
            }
        };

        adapter.setItemClickListener(new ClickAppAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The package name is read before launching so that the same name is used for both
                // the launch and the record.
                final String packageName = apps.get(position).getPackageName();
                launchApp(getContext(), packageName);

                // The click is recorded even when launchApp found no launch intent and started
                // nothing.
                ClickRecorder.record(getContext(), packageName);
                adapter.notifyDataChanged();
            }
        });
        appList.setAdapter(adapter);
    }

    private void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // An app uninstalled since the list was built has no launch intent.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        final Long time = prefs.getLong("show_native_ad_time", 0);
    }
}
