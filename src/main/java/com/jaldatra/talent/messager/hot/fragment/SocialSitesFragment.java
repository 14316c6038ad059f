/*
 * Shows a grid of social and mail sites, each tile an icon with a name, and opens the chosen
 * site's URL in SeniorWebViewActicity. Three parallel arrays drive it: icon ids inside loadItems,
 * siteNames and siteUrls, all read by the same index. onCreateView finds the grid and calls
 * setupGrid, which rebuilds the item maps through loadItems and attaches a SimpleAdapter. A tap
 * passes the URL at the tapped position as the "name" extra.
 */
package com.jaldatra.talent.messager.hot.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.jaldatra.talent.messager.hot.R;
import com.jaldatra.talent.messager.hot.SeniorWebViewActicity;
import com.jaldatra.talent.messager.hot.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment {

    /**
     * Replaced with a fresh list by every loadItems call, so each new view gets a new list rather
     * than appended duplicates.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    private SimpleAdapter adapter;
    private RelativeLayout adContainer;

    GridView gridView;
    RelativeLayout freeLayout;

    /**
     * Entry i must match icon i in loadItems and siteUrls[i]; moving an entry in one array means
     * moving it in the other two as well.
     */
    String[] siteNames = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook", "Gmail", "Quora", "Yahoo Messenger",
            "Aol", "Yandex mail", "Vine", "Badoo", "Flickr", "9gag", "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space",
            "Mocospace", "Tumblr", "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango" ,"Cyworld",
            "Digg", "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"};

    /**
     * Read only by the click listener, with the grid position used directly as the index.
     */
    String[] siteUrls = {"https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram.com/?hl=en", "https://accounts.snapchat.com/accounts/login", "http://www.dailymotion.com",
            "https://vk.com/", "https://in.pinterest.com/", "https://outlook.live.com/owa/", "https://mail.google.com/mail/u/0/", "https://www.quora.com/",
            "https://messenger.yahoo.com/", "http://www.aol.in/", "https://mail.yandex.com/", "https://vine.co/", "https://badoo.com/", "https://www.flickr.com/", "http://9gag.com/",
            "https://plus.google.com/", "https://www.zoosk.com/", "https://vimeo.com/", "https://in.linkedin.com/", "https://flipboard.com/", "https://topface.com/", "https://myspace.com/signin",
             "http://www.mocospace.com/", "https://www.tumblr.com/", "https://www.reddit.com/","https://mail.ru/", "http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in", "http://weheartit.com/", "https://www.yelp.com/sf", "https://soundcloud.com/", "http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain", "http://digg.com/", "http://www.classmates.com/", "https://www.matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/",
            "https://www.twoo.com/", "https://www.box.com/home", "https://ok.ru/", "http://www2.wayn.com/", "https://slack.com/", "https://www.netflix.com/in/", "https://medium.com/",
            "https://www.meetup.com/"};

    public SocialSitesFragment() {
    }

    /**
     * Requires gridView to be assigned already; loadItems runs first so that the adapter receives
     * the newly built list.
     */
    private void setupGrid(){
        loadItems();
        // SimpleAdapter copies the "image" value, an int drawable id, into the ImageView R.id.iv
        // and the "text" value into the TextView R.id.tv, pairing the two arrays by position.
        String[] from = {"image", "text"};
        int[] to = {R.id.iv, R.id.tv};
        adapter = new SimpleAdapter(getContext(),items,R.layout.grid_view,from,to);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i selects siteUrls[i], so tapping the first tile sends the first URL;
                // the URL goes under the extra key "name".
                Intent intent = new Intent(getContext(), SeniorWebViewActicity.class);
                intent.putExtra("name",siteUrls[i]);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds one map per icon. The loop runs to siteIcon.length, so siteNames must have at least
     * as many entries as siteIcon.
     */
    public void loadItems(){
        int[] siteIcon = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am, R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab,
                R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak, R.drawable.a1, R.drawable.w,
                R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.q,
                R.drawable.q, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1, R.drawable.a6,
                R.drawable.a3, R.drawable.a4};

        items = new ArrayList<>();
        for(int i=0; i<siteIcon.length; i++){
            Map<String, Object> item = new HashMap<>();
            item.put("image", siteIcon[i]);
            item.put("text",siteNames[i]);
            items.add(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.free_main, container, false);
        adContainer = rootView.findViewById(R.id.relative_ad_8);

        freeLayout = rootView.findViewById(R.id.freeview);
        // gridView must be assigned before setupGrid, which both fills it and sets its click
        // listener.
        gridView = rootView.findViewById(R.id.gv);
        setupGrid();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        final Long time = prefs.getLong("show_native_ad_time", 0);
    }


}
