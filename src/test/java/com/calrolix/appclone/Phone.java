/*
 * Sets up Robolectric's emulated phone for the tests and AppStart: the storage state and
 * permission grants on the application shadow, packages in the shadow package manager, and a
 * launch of LauncherActivity with the same MAIN/LAUNCHER intent a home screen sends. All of this
 * lives in Robolectric's environment, so setup calls must come before launch for the app to see
 * them.
 */
package com.calrolix.appclone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/**
 * The phone that the app runs on, in the tests and in the start: its storage, the user's answer to
 * the storage permission, its installed apps and its launcher.
 */
final class Phone {

    /** Mounts external storage and allows the storage permission, as when the user taps Allow. */
    static void allowStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The grants are made on the application, so permission checks from any of its activities
        // see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Installs an app with one launcher entry, whose APK is the given file. */
    static void installApp(String packageName, String label, File apk, int flags) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the label without any string resource, and publicSourceDir is
        // the file the tests expect to be sized and copied.
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.publicSourceDir = apk.getPath();
        // For example, ApplicationInfo.FLAG_SYSTEM marks a system app; 0 makes a user app.
        applicationInfo.flags = flags;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);

        // A package.Main activity with a MAIN/LAUNCHER filter makes the package answer a query for
        // launcher activities the way a real app does.
        ComponentName launcherEntry = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcherEntry);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcherEntry, filter);
    }

    /** Starts the app as the launcher does. */
    static LauncherActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // returned activity is already on screen.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }
}
