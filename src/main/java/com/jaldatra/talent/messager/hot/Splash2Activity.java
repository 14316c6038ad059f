/*
 * Binds to AppService and shows its app list as a pie chart, a total click count, and a
 * RecyclerView of rows with icon, name and "N x". The first refreshUi after connecting builds the
 * list's layout manager and adapter; later calls only notify the adapter and redraw the pie and
 * the total. Ten seconds after onCreate, a posted runnable finishes the screen and opens
 * MainActivity. Back and the toolbar up button do the same immediately, and onDestroy drops the
 * posted runnable and unbinds.
 */
package com.jaldatra.talent.messager.hot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.base.BaseActivity;
import com.jaldatra.talent.messager.hot.base.ClickAppAdapter;
import com.jaldatra.talent.messager.hot.bean.ChatAppBean;
import com.jaldatra.talent.messager.hot.service.AppService;
import com.jaldatra.talent.messager.hot.widget.PieView;

import java.util.ArrayList;
import java.util.List;

public class Splash2Activity extends BaseActivity {
    private PieView pieView;
    private TextView clickCountText;
    private RecyclerView appList;
    private Toolbar toolbar;
    private ServiceConnection connection;
    private AppService appService;
    private List<ChatAppBean> apps = new ArrayList<>();
    private ClickAppAdapter appAdapter;
    private long totalClicks;
    private Handler handler = new Handler();
    private RelativeLayout adLayout12;

    private void findViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
    }

    private void refreshUi() {
        // sumClicks runs first so the total text matches the counts given to the pie.
        sumClicks();
        // appAdapter is null only until the first refresh has built it, so this branch is the
        // repeat-refresh path.
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
            pieView.setParts(getClickCounts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            pieView.setParts(getClickCounts());
            appList.setLayoutManager(new LinearLayoutManager(this));
            appList.setItemAnimator(new DefaultItemAnimator());
            appAdapter = new ClickAppAdapter(apps, R.layout.item_app_click) {
                @Override
                public void bind(AppViewHolder holder, int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_app);
                    TextView nameText = (TextView) holder.getView(R.id.tv_name);
                    TextView countText = (TextView) holder.getView(R.id.tv_count);
                    // Rows are looked up through the activity's apps field at the adapter
                    // position.
                    ChatAppBean chatApp = Splash2Activity.this.apps.get(position);
                    imageView.setImageDrawable(chatApp.getIcon());
                    nameText.setText(chatApp.getName());
                    // Shows the count followed by " x"; for example, 7 becomes "7 x".
                    countText.setText(chatApp.getCount() + " x");
                }
            };
            appList.setAdapter(appAdapter);
            clickCountText.setText(String.valueOf(totalClicks));
            adLayout12 = findViewById(R.id.relative_ad_12);
        }

    }

    /**
     * Example: counts of 4, 0 and 9 give 13; a null list leaves the total at 0.
     */
    private void sumClicks() {
        totalClicks = 0;
        if (apps != null) {
            for (ChatAppBean app : apps) {
                totalClicks += app.getCount();
            }
        }
    }

    /**
     * Returns one entry per app in list order, so counts 4, 0 and 9 give {4, 0, 9}; a null list
     * gives an empty array.
     */
    private long[] getClickCounts() {
        if (apps != null) {
            long[] clicks = new long[apps.size()];
            for (int i = 0; i < clicks.length; i++) {
                clicks[i] = apps.get(i).getCount();
            }
            return clicks;
        }
        return new long[0];
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        findViews();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                appService = ((AppService.LocalBinder) iBinder).getService();
                apps = appService.getApps();
                // Replacing null with an empty list keeps refreshUi, sumClicks and the adapter
                // from ever receiving null.
                if (apps == null){
                    apps = new ArrayList<>();
                }
                refreshUi();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // connection is assigned before binding so onDestroy can unbind the same object.
        bindService(new Intent(this, AppService.class), connection, Context.BIND_AUTO_CREATE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Posted through the handler field so onDestroy can remove it; 10000 ms is 10 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = new Intent(Splash2Activity.this,MainActivity.class);
                startActivity(intent);
            }
        },10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed by back or up before the 10 s pass must not open MainActivity again.
        handler.removeCallbacksAndMessages(null);
        if (connection != null) {
            unbindService(connection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and opens MainActivity instead of returning; returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(Splash2Activity.this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(Splash2Activity.this, MainActivity.class));
            return true;
        }
        // Every other item is also reported as handled.
        return true;
    }
}
