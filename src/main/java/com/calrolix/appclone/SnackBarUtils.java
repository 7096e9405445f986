/*
 * Shows long snackbars either on an activity's content root or on a given view, from plain text or
 * a string resource id. All four methods are static and synchronized on the class.
 */
package com.calrolix.appclone;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackBarUtils {
    public static synchronized void showSnackBar(@NonNull Activity activity,
                                          String message) {
        // A null message or activity is ignored and nothing is shown.
        if (message != null && activity != null) {
            Snackbar.make(activity.findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG).show();
        }
    }
    public static synchronized void showSnackBar(@NonNull Activity activity,
                                          int message) {
        // The resource id is turned into text through the activity before anything is shown.
        String strMessage = activity.getString(message);
        if (activity != null) {
            Snackbar.make(activity.findViewById(android.R.id.content),
                    strMessage, Snackbar.LENGTH_LONG).show();
        }
    }
    public static synchronized void showSnackBar(@NonNull View view, String message) {
        // Nothing is shown when the message or the view is null.
        if (message != null && view != null) {
            Snackbar.make(view,
                    message, Snackbar.LENGTH_LONG).show();
        }
    }
    public static synchronized void showSnackBar(@NonNull View view, int message) {
        // The id is resolved through the view's context, so the view must already be attached to
        // one.
        String strMessage = view.getContext().getString(message);
        if (view != null) {
            Snackbar.make(view,
                    strMessage, Snackbar.LENGTH_LONG).show();
        }
    }
}
