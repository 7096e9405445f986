/*
 * Orders App objects alphabetically by app name, ignoring letter case, for use when sorting.
 */
package com.calrolix.appclone.models;

import java.util.Comparator;

public class SortBasedOnName implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be App instances, or the casts throw ClassCastException.
        String app1 = ((App) lhs).getAppName();
        String app2 = ((App) rhs).getAppName();
        return app1.compareToIgnoreCase(app2);
    }
}
