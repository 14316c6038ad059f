/*
 * Builds the settings page: a version label, a row that opens PrivacyActivity, and two switches
 * whose states persist in the "switch_settings" preferences under the keys "switch_notification"
 * and "switch_screen". On view creation each switch first takes its stored value and only
 * afterwards gets a listener, so restoring the state writes nothing back. Each toggle stores the
 * new value through one editor shared by both switches.
 */
package com.jaldatra.talent.messager.hot.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldatra.talent.messager.hot.PrivacyActivity;
import com.jaldatra.talent.messager.hot.R;
import com.jaldatra.talent.messager.hot.base.BaseFragment;

public class SettingsFragment extends BaseFragment {

    private TextView versionText;
    private RelativeLayout privacyLayout;
    private SwitchCompat notificationSwitch, screenSwitch;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private RelativeLayout adContainer;

    public SettingsFragment() {
    }

    /**
     * Prefixes the package's versionName with "v", so versionName "1.2" yields "v1.2"; if the
     * lookup throws, the label is left blank.
     */
    public String getVersionName() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            return "v" + info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_settings, container, false);
        versionText = rootView.findViewById(R.id.text_version_name);
        privacyLayout = rootView.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = rootView.findViewById(R.id.switch_notification);
        screenSwitch = rootView.findViewById(R.id.switch_screen);
        adContainer = rootView.findViewById(R.id.relative_ad_13);

        versionText.setText(getVersionName());

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
            }
        });

        // Both switches read from and write to this single preferences file.
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        // A single editor serves both listeners; apply writes to disk asynchronously and does not
        // block the UI thread.
        editor = prefs.edit();

        // A missing key counts as true, so on first launch both switches start on.
        if (prefs.getBoolean("switch_notification", true)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        // The listener is attached after the stored state is applied, so the setChecked calls
        // above do not trigger a write.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("switch_notification", isChecked);
                editor.apply();
                // Setting the state the button already holds does not notify the listener again,
                // so this call does not loop.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Same default as the notification switch: an absent key means on.
        if (prefs.getBoolean("switch_screen", true)) {
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

        return rootView;
    }
}
