package com.jaldatra.talent.messager.hot.base;

import android.support.v4.app.Fragment;

/**
 * Common parent of the tab pages.
 */
public class BaseFragment extends Fragment {
}
