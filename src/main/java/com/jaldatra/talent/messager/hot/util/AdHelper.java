/*
 * init accepts a context and a placement number and returns at once, doing nothing.
 */
package com.jaldatra.talent.messager.hot.util;

import android.content.Context;

/**
 * Plain stand-in for the ad network: ads are not rebuilt here, so it loads and shows nothing.
 */
public class AdHelper {

    public static void init(Context context, int placement) {
    }
}
