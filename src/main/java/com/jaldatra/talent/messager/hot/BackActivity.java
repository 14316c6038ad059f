/*
 * Shows the summed count of every app reported by the bound AppService and gives the user two ways
 * out. The cancel image only closes this screen, while the back image closes it and opens the
 * launcher home screen. onCreate binds to AppService with BIND_AUTO_CREATE, and when the binder
 * arrives the app list is read and its total is written into the text view. onDestroy unbinds the
 * same connection, which releases the binding made in onCreate.
 */
package com.jaldatra.talent.messager.hot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.base.BaseActivity;
import com.jaldatra.talent.messager.hot.bean.ChatAppBean;
import com.jaldatra.talent.messager.hot.service.AppService;

import java.util.ArrayList;
import java.util.List;

public class BackActivity extends BaseActivity{
    private ImageView backImage;
    private ImageView cancelImage;
    private TextView timesText;
    private RelativeLayout adLayout10;
    private RelativeLayout adLayout11;
    /**
     * Shown as plain decimal text; for example, counts of 3, 0 and 12 display as 15.
     */
    private long totalTime = 0;

    private ServiceConnection connection;
    private AppService appService;
    private List<ChatAppBean> apps = new ArrayList<>();

    private void findViews(){
        cancelImage = findViewById(R.id.img_cancel);
        timesText = findViewById(R.id.text_times);
        adLayout10 = findViewById(R.id.relative_ad_10);
        adLayout11 = findViewById(R.id.relative_ad_11);
        backImage = findViewById(R.id.img_back);

    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and then opens the launcher home, instead of returning to
        // whatever activity sits below.
        super.onBackPressed();
        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // The home intent is launched with NEW_TASK so the launcher comes up in its own task
        // rather than in this app's task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViews();
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast assumes the binder is an AppService.LocalBinder; any other binder type
                // throws ClassCastException here.
                appService = ((AppService.LocalBinder)iBinder).getService();
                apps = appService.getApps();
                // Resetting first keeps a repeated onServiceConnected from adding onto the earlier
                // total.
                totalTime = 0;
                for (ChatAppBean c:apps){
                    totalTime += c.getCount();
                }
                // Adding an empty string turns the long total into its decimal text for the view.
                timesText.setText(totalTime+"");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // connection is assigned before binding so onDestroy can unbind the same object.
        bindService(new Intent(this,AppService.class),connection, Context.BIND_AUTO_CREATE);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as the back key: close this screen, then show the launcher home in a
                // new task.
                finish();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null){
            unbindService(connection);
        }
    }
}
