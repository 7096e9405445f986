/*
 * Tests the launcher screen end to end on Robolectric. Apps are installed through Phone with temp
 * APK files and the activity is launched. The main looper is advanced by hand with idle, so the 3
 * s loading delay, snackbars and clicks play out in a known order. Rows are read straight off the
 * RecyclerView's children: the header as plain text and each app as its name plus size. AsyncTask
 * work is made synchronous where copies are checked.
 */
package com.calrolix.appclone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Holds the fake APK files; JUnit deletes the folder after each test, so every test starts
     * with only its own files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Installs a user app whose APK is a temp file of the given size, filled with its label. */
    private File installApp(String label, int size, int flags) throws IOException {
        // '|' becomes '_' in the file and package name, so the label beta|extra gives
        // beta_extra.apk and package pkg.beta_extra, while the label keeps the bar.
        File apk = folder.newFile(label.replace('|', '_') + ".apk");
        byte[] content = new byte[size];
        byte[] name = label.getBytes();
        // Math.min keeps the copy inside the array when the label is longer than size, and the
        // rest stays zero; starting with the label makes each APK's bytes differ, so a copy can be
        // matched to its source.
        System.arraycopy(name, 0, content, 0, Math.min(size, name.length));
        Files.write(apk.toPath(), content);
        Phone.installApp("pkg." + apk.getName().replace(".apk", ""), label, apk, flags);
        return apk;
    }

    /** Launches with the storage permission allowed, past the first 3 s of progress. */
    private LauncherActivity launchAllowed() {
        Phone.allowStorage();
        LauncherActivity activity = Phone.launch();
        // The list appears at 3 s, as launchListsUserAppsSortedByNameIgnoringCase shows, so any
        // earlier check would still see the progress view.
        idle(3000);
        return activity;
    }

    static void idle(int millis) {
        // Advances the emulated clock and runs every main-looper task due within millis; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String snackbarText(android.app.Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    private static List<String> rows(LauncherActivity activity) {
        List<String> rows = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children, in screen order.
        for (int i = 0; i < activity.rvApps.getChildCount(); i++) {
            View row = activity.rvApps.getChildAt(i);
            // The header row is a bare TextView; an app row is a layout whose name and size views
            // are joined with a space, e.g. "Alpha Size: .50 Mb".
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(R.id.tvAppDescription)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tvSize)).getText());
            }
        }
        return rows;
    }

    private static View row(LauncherActivity activity, String label) {
        for (int i = 0; i < activity.rvApps.getChildCount(); i++) {
            View row = activity.rvApps.getChildAt(i);
            TextView name = row.findViewById(R.id.tvAppDescription);
            // The header has no tvAppDescription, so name is null for it and it is skipped.
            if (name != null && name.getText().toString().equals(label)) {
                return row;
            }
        }
        // Fails the test instead of returning null, so a missing app is reported by its label.
        throw new AssertionError("no row " + label);
    }

    private static void tap(LauncherActivity activity, String label) {
        row(activity, label).performClick();
        // Advances 500 ms so work the click posted runs before the caller checks the row or the
        // FAB.
        idle(500);
    }

    @Test
    public void launchListsUserAppsSortedByNameIgnoringCase() throws IOException {
        installApp("beta|extra", 5_500_000, 0);
        installApp("Alpha", 524_288, 0);
        // Flagged as a system app, so it must not appear in the list.
        installApp("System", 10, ApplicationInfo.FLAG_SYSTEM);
        installApp("charlie", 1_048_576, 0);
        Phone.allowStorage();

        LauncherActivity activity = Phone.launch();
        assertEquals(View.VISIBLE, activity.mContainerProgress.getVisibility());
        assertEquals(View.GONE, activity.mContainerApps.getVisibility());
        // At 2.9 s the progress still shows; 100 ms more reaches 3 s and swaps it for the list.
        idle(2900);
        assertEquals(View.VISIBLE, activity.mContainerProgress.getVisibility());

        idle(100);
        assertEquals(View.GONE, activity.mContainerProgress.getVisibility());
        assertEquals(View.VISIBLE, activity.mContainerApps.getVisibility());
        List<String> rows = rows(activity);
        // The app itself is a user app too; its APK's size is the build's.
        assertTrue(rows.get(2).startsWith("APK Cloner Size: "));
        // Sorting ignores case, so "Alpha" comes before "APK Cloner" since l precedes p, and both
        // precede "beta"; the app itself therefore sits at index 2 after the header.
        rows.remove(2);
        // Sizes are bytes over 1048576 to two places: 524288 gives .50, 5500000 gives 5.25
        // (5.245...) and 1048576 gives 1.00; "beta|extra" shows as beta, only the part before the
        // bar.
        assertEquals(Arrays.asList("Installed Apps", "Alpha Size: .50 Mb", "beta Size: 5.25 Mb",
                "charlie Size: 1.00 Mb"), rows);
    }

    @Test
    public void refusedPermissionShowsErrorAndNoList() {
        // No allowStorage here, so the permission outcome is left to the results passed in below.
        LauncherActivity activity = Phone.launch();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // One denied entry is enough for the test to expect a refusal, even with the other
        // granted.
        activity.onRequestPermissionsResult(105, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Runs the snackbar's posted show.
        idle(0);
        assertEquals(activity.getString(R.string.error_permission), snackbarText(activity));
        assertNull(activity.rvApps.getAdapter());
        // With no list there is nothing to select.
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        // The title stays Select all, so the click changed nothing.
        assertEquals("Select all", activity.mToolbar.getMenu().findItem(R.id.action_select_all).getTitle());

        // A cancelled request answers with no results: refused as well.
        activity.onRequestPermissionsResult(105, permissions, new int[0]);
        // Waiting the full 3 s shows that no loading starts late either.
        idle(3000);
        assertNull(activity.rvApps.getAdapter());
    }

    @Test
    public void tappingAppRowTogglesSelectionAndFab() throws IOException {
        installApp("Alpha", 10, 0);
        installApp("Beta", 10, 0);
        LauncherActivity activity = launchAllowed();
        // Nothing is selected after launch, so the FAB is hidden.
        assertEquals(View.GONE, activity.fabButton.getVisibility());

        tap(activity, "Alpha");
        assertTrue(row(activity, "Alpha").isSelected());
        assertEquals(View.VISIBLE, activity.fabButton.getVisibility());
        tap(activity, "Beta");
        // Deselecting Alpha keeps the FAB because Beta is still selected; it hides only when the
        // last selection is cleared.
        tap(activity, "Alpha");
        assertFalse(row(activity, "Alpha").isSelected());
        assertEquals(View.VISIBLE, activity.fabButton.getVisibility());

        tap(activity, "Beta");
        assertFalse(row(activity, "Beta").isSelected());
        assertEquals(View.GONE, activity.fabButton.getVisibility());
    }

    @Test
    public void selectAllMenuMarksEveryAppAndTurnsToClearSelection() throws IOException {
        installApp("Alpha", 10, 0);
        installApp("Beta", 10, 0);
        LauncherActivity activity = launchAllowed();

        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        idle(500);
        // Minus one for the header, leaving Alpha, APK Cloner and Beta.
        assertEquals(3, activity.rvApps.getChildCount() - 1);
        // Select all includes the app itself.
        for (String label : new String[]{"Alpha", "APK Cloner", "Beta"}) {
            assertTrue(row(activity, label).isSelected());
        }
        assertEquals(View.VISIBLE, activity.fabButton.getVisibility());
        assertEquals("Clear selection", activity.mToolbar.getMenu().findItem(R.id.action_select_all).getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        idle(500);
        for (String label : new String[]{"Alpha", "APK Cloner", "Beta"}) {
            assertFalse(row(activity, label).isSelected());
        }
        assertEquals(View.GONE, activity.fabButton.getVisibility());
        assertEquals("Select all", activity.mToolbar.getMenu().findItem(R.id.action_select_all).getTitle());
    }

    /**
     * Launches with the apps Alpha and Beta selected. Their copies then run on the calling thread,
     * so a failure in doInBackground fails the test.
     */
    private LauncherActivity launchWithAlphaAndBetaSelected() {
        LauncherActivity activity = launchAllowed();
        // Set before any clone starts, so the copies the FAB triggers later in the test run
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(activity, "Alpha");
        tap(activity, "Beta");
        return activity;
    }

    private static void assertCloned(File apk, String label) throws IOException {
        // Each copy is expected under APK Cloner in external storage, named by its label and equal
        // byte for byte to its source.
        File copy = new File(Environment.getExternalStorageDirectory(), "APK Cloner/" + label + ".apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cloneCopiesEachSelectedApkAndReloadsTheList() throws IOException {
        File alpha = installApp("Alpha", 3000, 0);
        File beta = installApp("Beta", 5000, 0);
        LauncherActivity activity = launchWithAlphaAndBetaSelected();

        activity.fabButton.performClick();
        // One second lets the copy results posted back and the list reload run.
        idle(1000);
        assertCloned(alpha, "Alpha");
        assertCloned(beta, "Beta");
        // Each snackbar takes the place of the one before.
        assertEquals("CLONED Beta APK\n Src :" + Environment.getExternalStorageDirectory() + "/APK Cloner/Beta.apk",
                snackbarText(activity));
        // After the reload the progress view is hidden and every selection is cleared.
        assertEquals(View.GONE, activity.mContainerProgress.getVisibility());
        assertFalse(row(activity, "Alpha").isSelected());
        assertFalse(row(activity, "Beta").isSelected());
    }

    @Test
    public void cloneReportsAMissingApkAndReloadsTheList() throws IOException {
        File alpha = installApp("Alpha", 3000, 0);
        File beta = installApp("Beta", 5000, 0);
        LauncherActivity activity = launchWithAlphaAndBetaSelected();
        // Deleting Beta's file after the list is built leaves its row in place but makes its copy
        // fail.
        assertTrue(beta.delete());

        activity.fabButton.performClick();
        idle(1000);
        // Alpha is still copied, so one failure does not stop the others.
        assertCloned(alpha, "Alpha");
        // Beta's failure comes last, so its message is the snackbar that remains.
        assertEquals("Could not clone Beta APK", snackbarText(activity));
        assertEquals(View.GONE, activity.mContainerProgress.getVisibility());
        assertFalse(row(activity, "Beta").isSelected());
    }

    @Test
    public void feedbackMenuOffersAMailToTheTeam() {
        LauncherActivity activity = launchAllowed();
        shadowOf(activity).clickMenuItem(R.id.action_feedback);

        // The mail is wrapped in a chooser, so the SEND intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(AppConstants.EMAIL_SUBJECT, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppConstants.EMAIL_TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensTheStoreOrSaysThereIsNone() {
        LauncherActivity activity = launchAllowed();
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Points at the store page for the app's own package id.
        assertEquals("market://details?id=com.calrolix.appclone", store.getDataString());

        // No app on the phone takes market: links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves throws, and the
        // app is expected to answer with the error snackbar.
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        idle(0);
        assertEquals(activity.getString(R.string.error_play_store), snackbarText(activity));
    }
}
