/*
 * Lists the user-installed launchable apps and copies the APKs the user selects into a data
 * folder. Once storage permission is confirmed, prepareApplicationList gathers and sorts the apps.
 * setUpAppList then hands them to the adapter behind a header row while a progress panel covers
 * the list. Clone requests start one background copy per selected app, tracked by the static
 * count. The select-all menu item and the floating clone button mirror the selection state, and
 * requestedSelectAll decides the menu title.
 */
package com.calrolix.appclone;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrolix.appclone.models.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LauncherActivity extends AppCompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @Bind(R.id.rvApp)
    RecyclerView rvApps;
    @Bind(R.id.containerProgress)
    RelativeLayout mContainerProgress;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.containerMain)
    RelativeLayout mContainerMain;
    @Bind(R.id.containerApps)
    RelativeLayout mContainerApps;
    @Bind(R.id.btn_clone)
    FloatingActionButton fabButton;
    /**
     * Tracks whether the select-all menu item is in its clear state; onCreateOptionsMenu reads it
     * for the title. Being static, it is shared by every instance and outlives a recreated
     * activity in the same process.
     */
    private static boolean requestedSelectAll = false;
    /**
     * Copies ended, failed or not, in the current batch. It is reset by prepareApplicationList and
     * compared with the selection size in onPostExecute.
     */
    private static int count = 0;

    /**
     * Set to this in onCreate and used wherever a Context or Activity is needed, including from
     * the copy tasks.
     */
    private Activity activity;
    private AppRecyclerAdapter appRecyclerAdapter;
    /**
     * Loads the list on a grant or shows a snackbar on a denial; it is called either directly from
     * requestSdCardPermission or from onRequestPermissionsResult.
     */
    private OnRequestGranted onRequestGranted;
    public interface OnRequestGranted {
        void onRequestGrant(boolean granted);
    }
    /**
     * Rebuilt on every prepareApplicationList call, holding only non-system launchable apps in
     * case-insensitive name order.
     */
    private ArrayList<App> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        activity = this;
        // The callback must exist before requestSdCardPermission runs, because when the permission
        // is already granted it is invoked synchronously from there.
        onRequestGranted = new OnRequestGranted() {
            @Override
            public void onRequestGrant(boolean granted) {
                if (granted) {
                    rvApps.setEnabled(false);
                    prepareApplicationList(3000);
                } else {
                    SnackBarUtils.showSnackBar(activity, getString(R.string.error_permission));
                }
            }
        };
        // Views must be bound before requestSdCardPermission, since a synchronous grant goes
        // straight into prepareApplicationList, which touches rvApps and the containers.
        ButterKnife.bind(activity);
        setSupportActionBar(mToolbar);
        requestSdCardPermission();
        // The clone button starts hidden; fabVisibility scales it in when the selection calls for
        // it.
        fabButton.setVisibility(View.GONE);
    }

    /**
     * Resets the copy tally, shows the progress panel and rebuilds appList from the package
     * manager before handing it to setUpAppList. duration is how long the panel stays up: 3000 ms
     * after the permission grant and 0 after a clone batch.
     */
    private void prepareApplicationList(int duration) {
        count = 0;
        progress(true);
        rvApps.setEnabled(true);
        appList = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // queryIntentActivities returns one entry per launcher activity, so an app with two
        // launcher activities appears twice in the list.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resolveInfo : pkgAppsList) {
            // publicSourceDir is the app's base APK path, used both for the size label and as the
            // copy source.
            File apkFile = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir);
            // Skips system apps.
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // The size uses integer division by 1024 before the float division, so leftover
                // bytes under a kilobyte are dropped. For example, 5,767,168 bytes gives 5632,
                // then 5.5, shown as "5.50 Mb". 524,288 bytes gives ".50 Mb" because the pattern
                // has no required integer digit. The name keeps only the text before the first
                // "|", so "Notes|Pro" becomes "Notes".
                App dto = new App(new DecimalFormat("#.00").format(
                        apkFile.length() / 1024 / 1024f) + " Mb",
                        resolveInfo.loadLabel(getPackageManager()).toString().split("\\|")[0],
                        resolveInfo.loadIcon(getPackageManager()),
                        resolveInfo.activityInfo.applicationInfo.publicSourceDir);
                appList.add(dto);
            }
        }
        // Sorting ignores case, so "alpha" comes before "Beta"; equal names keep their relative
        // order because Collections.sort is stable.
        Collections.sort(appList, new Comparator<App>() {
            @Override
            public int compare(App lhs, App rhs) {
                return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
            }
        });
        setUpAppList(duration);
    }

    /**
     * Each call builds a new adapter, so selection flags on the previous App objects are not
     * carried over.
     */
    private void setUpAppList(int duration) {
        rvApps.setHasFixedSize(true);
        rvApps.setLayoutManager(new LinearLayoutManager(activity));
        // Position 0 holds the header string and apps follow from position 1, so adapter positions
        // run one ahead of appList indexes.
        ArrayList<Object> objList = new ArrayList<>();
        objList.add(getString(R.string.installed_apps));
        for (App dto : appList) {
            objList.add(dto);
        }
        appRecyclerAdapter = new AppRecyclerAdapter(objList, new AppRecyclerAdapter.OnClickListener() {
            @Override
            public void onClickApp(App app, int index) {
                // Toggles the tapped app and redraws only the row at index.
                app.setSelected(!app.isSelected());
                appRecyclerAdapter.notifyItemChanged(index);
            }


            @Override
            public void onClickCloneApp() {
                // An empty selection does nothing, and the progress panel stays hidden.
                if (!appRecyclerAdapter.getSelectedAppList().isEmpty()) {
                    progress(true);
                    for (App dto : appRecyclerAdapter.getSelectedAppList()) {
                        makeClone(dto);
                    }
                }
            }

            @Override
            public void onFloatButtonController(boolean visibility) {
                fabVisibility(visibility);
            }
        });
        rvApps.setAdapter(appRecyclerAdapter);
        // The progress panel is hidden, and the apps revealed, only after duration milliseconds;
        // with 0 it still waits for the next pass of the main thread's message queue.
        rvApps.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress(false);
            }
        }, duration);
    }

    /**
     * Reached through the debounced listener that the view binder sets on btn_clone.
     */
    @OnClick(R.id.btn_clone)
    public void onCloneClicked() {
        if (!appRecyclerAdapter.getSelectedAppList().isEmpty()) {
            fabVisibility(false);
            progress(true);
            for (App dto : appRecyclerAdapter.getSelectedAppList()) {
                makeClone(dto);
            }
        }
    }
    /**
     * show covers the apps container with the progress panel; hiding the panel brings the apps
     * back through setReveal rather than directly.
     */
    public void progress(boolean show) {
        if (show) {
            mContainerProgress.setVisibility(View.VISIBLE);
            mContainerApps.setVisibility(View.GONE);
        } else {
            mContainerProgress.setVisibility(View.GONE);
            setReveal();
        }
    }
    /**
     * On Lollipop and later the apps appear through a one-second circular reveal of
     * mContainerMain; older versions just make them visible.
     */
    public void setReveal() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int cx, cy;

                // For example, with top 0 and bottom 1200 the centre is (1200, 0) and the final
                // radius is hypot(1200, 0) = 1200.
                cy = mContainerMain.getTop();
                cx = mContainerMain.getTop() + mContainerMain.getBottom();

                float finalRadius = (float) Math.hypot(cx, cy);
                Animator reveal = ViewAnimationUtils.createCircularReveal(mContainerMain, cx, cy, 0, finalRadius);
                mContainerApps.setVisibility(View.VISIBLE);
                reveal.setDuration(1000);
                reveal.start();
            } else {
                mContainerApps.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies one app's APK on an AsyncTask, then checks on the main thread whether the whole batch
     * is done.
     */
    private void makeClone(final App dto) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The FileNotFoundException clause has to come before the IOException clause, its
                // superclass, or the code would not compile; both paths log and show the same
                // error snackbar.
                try {
                    // The destination name comes from the app label, so an existing file at that
                    // path is truncated and overwritten by the output stream.
                    File apkFile = new File(CommonUtils.getDataDir() + "/" + dto.getAppName() + ".apk");
                    apkFile.createNewFile();
                    // try-with-resources closes both streams even when the copy fails; the loop
                    // stops when read returns -1 at the end of the file.
                    try (InputStream in = new FileInputStream(new File(dto.getFilePath()));
                         OutputStream out = new FileOutputStream(apkFile)) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    }
                    // Reached only when the copy finishes without an exception; the message shows
                    // the destination path.
                    SnackBarUtils.showSnackBar(activity, "CLONED " + dto.getAppName() + " APK" + "\n Src :" + apkFile.getPath());
                } catch (FileNotFoundException ex) {
                    Log.e("Exception:-", ex.getMessage());
                    SnackBarUtils.showSnackBar(activity, getString(R.string.error_clone, dto.getAppName()));
                } catch (IOException ex) {
                    Log.e("Exception", "While creating apk of " + dto.getAppName() + "\n" + ex.getMessage());
                    SnackBarUtils.showSnackBar(activity, getString(R.string.error_clone, dto.getAppName()));
                } finally {
                    // count rises once a copy ends, failed or not, so the last one reloads the list.
                    count++;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, so this check and any reload happen on
                // the UI thread even though count was raised in the background.
                super.onPostExecute(aVoid);
                // The list is reloaded once every selected copy has ended; nothing stays selected.
                if (count == appRecyclerAdapter.getSelectedAppList().size()) {
                    // Clearing the flag and invalidating the menu makes onCreateOptionsMenu show
                    // the select-all title again.
                    requestedSelectAll = false;
                    invalidateOptionsMenu();
                    prepareApplicationList(0);
                }
            }
        };
        asyncTask.execute();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 105 matches the request code passed in requestSdCardPermission.
            case 105:
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it was
                // requested first. An empty array, as from a cancelled request, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (onRequestGranted != null) {
                        onRequestGranted.onRequestGrant(true);
                    }
                } else {
                    onRequestGranted.onRequestGrant(false);
                }
                break;
        }
    }
    /**
     * Request runtime permission
     */
    private void requestSdCardPermission() {
        // The permission is checked and requested only from Jelly Bean on; earlier versions go
        // straight to the grant callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested
            // together, and the answer arrives in onRequestPermissionsResult.
            if (PackageManager.PERMISSION_GRANTED != hasWritePermission) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
            } else if (onRequestGranted != null) {
                onRequestGranted.onRequestGrant(true);
            }
        } else {
            if (onRequestGranted != null)
                onRequestGranted.onRequestGrant(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_select_all:
                // Before the storage permission is granted there is no list to select from.
                if (appRecyclerAdapter == null) {
                    break;
                }
                // Each tap switches between selecting every app with the button shown and clearing
                // the selection with the button hidden. invalidateOptionsMenu then relabels the
                // item through onCreateOptionsMenu.
                if (!requestedSelectAll) {
                    requestedSelectAll = true;
                    appRecyclerAdapter.selectAll();
                    fabVisibility(true);
                } else {
                    requestedSelectAll = false;
                    appRecyclerAdapter.clearSelection();
                    fabVisibility(false);
                }
                invalidateOptionsMenu();
                break;
            case R.id.action_about_us:
                startActivity(new Intent(activity, AboutActivity.class));
                // Passing 0 for both animations opens the about screen without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.action_feedback:
                // Starts an email through a chooser; the address, type, subject and body all come
                // from AppConstants.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] recipients = {AppConstants.EMAIL_ADDRESS};
                intent.setType(AppConstants.INTENT_TYPE_EMAIL);
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.EMAIL_SUBJECT);
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.EMAIL_TEXT);
                startActivity(Intent.createChooser(intent, "Send Email"));
                break;
            case R.id.action_rate_us:
                // The store link is the base URL plus this app's package name; if no app can open
                // it, a snackbar reports the error instead of crashing.
                Uri uri = Uri.parse(AppConstants.GOOGLE_PLAY_BASE_URL + activity.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    SnackBarUtils.showSnackBar(activity, R.string.error_play_store);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the select-all title follows
        // requestedSelectAll.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        menu.findItem(R.id.action_select_all).setTitle(requestedSelectAll ? R.string.clear_selection : R.string.select_all);
        return true;
    }
    /**
     * Scale-in makes the button visible as it starts and scale-out hides it as it ends, so the
     * button is never gone while animating.
     */
    private void fabVisibility(boolean show) {
        Animation scaleIn = AnimationUtils.loadAnimation(activity, R.anim.scale_in);
        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                fabButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        Animation scaleOut = AnimationUtils.loadAnimation(activity, R.anim.scale_out);
        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                fabButton.setVisibility(View.GONE);
            }
        });
        // The guards skip the animation when the button already has the wanted visibility, so
        // repeated calls do not replay it.
        if (show) {
            if (fabButton.getVisibility() != View.VISIBLE) {
                fabButton.startAnimation(scaleIn);
            }
        } else {
            if (fabButton.getVisibility() != View.GONE) {
                fabButton.startAnimation(scaleOut);
            }
        }
    }
}
