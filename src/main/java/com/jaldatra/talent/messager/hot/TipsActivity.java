/*
 * Shows a prompt whose enable button opens a system settings page chosen by the "source" extra:
 * usage access for "usage", and notification listener access for "notificaion". Both buttons close
 * the screen, and an unknown or missing source just closes it.
 */
package com.jaldatra.talent.messager.hot;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.base.BaseActivity;

public class TipsActivity extends BaseActivity{

    private TextView disableButton;
    private TextView enableButton;
    private void findViews(){
        disableButton = findViewById(R.id.btn_disable);
        enableButton = findViewById(R.id.btn_enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        findViews();
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // equals is called on the literal, so a missing extra (null) simply fails the
                // match instead of throwing.
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                }else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
