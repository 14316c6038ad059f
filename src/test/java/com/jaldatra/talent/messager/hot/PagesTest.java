/*
 * Checks the sites, settings, web, privacy and tips screens: what each shows on opening, which
 * activity or settings page each tap starts, and which taps only close the screen.
 */
package com.jaldatra.talent.messager.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;

import java.util.Map;

public class PagesTest extends AppTestBase {

    @Test
    public void sitesTabShowsFortyEightSitesAndATapOpensThatSitesUrl() {
        // The sites grid holds 48 entries, each a map item with a text key for its label.
        MainActivity main = showTab(1).get();
        GridView grid = main.findViewById(R.id.gv);
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals("Facebook", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("text"));
        assertEquals("Meetup", ((Map<?, ?>) grid.getAdapter().getItem(47)).get("text"));

        shadowOf(app).clearNextStartedActivities();
        // A tap on position 5 opens the web page with that site's address in the name extra.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Intent web = nextStarted();
        assertEquals(SeniorWebViewActicity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://vk.com/", web.getStringExtra("name"));
    }

    @Test
    public void webPageLoadsTheSiteEveryLinkLeadsBackAndBackCloses() {
        // The address arrives in the name extra and is loaded on start.
        SeniorWebViewActicity page = start(SeniorWebViewActicity.class,
                new Intent(app, SeniorWebViewActicity.class).putExtra("name", "https://vk.com/"));
        WebView web = page.findViewById(R.id.wb);
        assertEquals("https://vk.com/", shadowOf(web).getLastLoadedUrl());
        // The client handles any other link and returns true, and the loaded address stays the
        // starting one.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/elsewhere"));
        assertEquals("https://vk.com/", shadowOf(web).getLastLoadedUrl());

        // Clicking fanhui finishes the page.
        page.findViewById(R.id.fanhui).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsTabShowsVersionOpensPrivacyAndKeepsSwitches() {
        MainActivity main = showTab(3).get();
        assertEquals("v1.0", text(main.getWindow().getDecorView(), R.id.text_version_name));
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.relative_priacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The notification switch starts on, and a tap saves false under switch_notification in
        // switch_settings. A new main screen reads that back, while the screen switch stays on.
        SwitchCompat notification = main.findViewById(R.id.switch_notification);
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(app.getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true));

        main = showTab(3).get();
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_screen)).isChecked());
    }

    @Test
    public void privacyPageLoadsThePolicyAndCloses() {
        PrivacyActivity privacy = start(PrivacyActivity.class, null);
        // The policy page loads its fixed address, and frame_1 closes it.
        assertEquals("https://cdn.example/docs/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        privacy.findViewById(R.id.frame_1).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void tipsPromptOpensTheSettingsItsSourceNamesOrJustCloses() {
        // Each source maps to a settings action. An unknown source starts nothing, yet the enable
        // button still closes the prompt.
        String[][] cases = {
                {"usage", Settings.ACTION_USAGE_ACCESS_SETTINGS},
                {"notificaion", Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS},
                {"other", null}};
        for (String[] source : cases) {
            TipsActivity tips = start(TipsActivity.class, new Intent(app, TipsActivity.class).putExtra("source", source[0]));
            tips.findViewById(R.id.btn_enable).performClick();
            assertTrue(tips.isFinishing());
            Intent settings = nextStarted();
            // nextStarted is null when the tap started nothing, which matches the null action
            // expected.
            assertEquals(source[1], settings == null ? null : settings.getAction());
        }

        // The disable button closes the prompt without opening any settings page.
        TipsActivity tips = start(TipsActivity.class, new Intent(app, TipsActivity.class).putExtra("source", "usage"));
        tips.findViewById(R.id.btn_disable).performClick();
        assertTrue(tips.isFinishing());
        assertNull(nextStarted());
    }
}
