/*
 * Imitates Umeng's scenario setup; setScenarioType ignores both arguments, unlike Umeng's, which
 * applies the type.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics SDK, which no registry here serves: it records and sends
 * nothing.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
