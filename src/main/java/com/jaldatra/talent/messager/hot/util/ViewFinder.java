/*
 * Delegates to Activity.findViewById on the activity's current content, leaving the cast to the
 * caller.
 */
package com.jaldatra.talent.messager.hot.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    /**
     * Returns the activity's view with the given id, or null when its layout has none.
     */
    public static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
