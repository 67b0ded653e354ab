/*
 * Static Android helpers that each take an Activity or Context and keep no state between calls.
 * Two scan the system feature list for camera abilities, three drive the soft keyboard through
 * InputMethodManager, and others restart or finish the app, start an APK install, read the version
 * name, change window flags, send launcher shortcut broadcasts, check a host URL and convert dp to
 * pixels. setFullScreen and setNoTitle call requestWindowFeature, so they belong before the
 * activity sets its content view.
 */
package com.example.huoban.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.huoban.R;

import java.io.File;

public class AppUtil {



    /**
     * Walks every feature from getSystemAvailableFeatures and stops at the first whose name is the
     * autofocus feature; returns false when no entry matches. The constant is the receiver of
     * equals because the OpenGL ES entry in that list has a null name.
     */
    public static boolean checkAutofocus(Activity activity) {
        boolean isAutofocus = false;

        PackageManager mPackageManager = activity.getPackageManager();
        FeatureInfo[] fs = mPackageManager.getSystemAvailableFeatures();

        for (int i = 0; i < fs.length; i++) {
            FeatureInfo f = fs[i];

            if (PackageManager.FEATURE_CAMERA_AUTOFOCUS.equals(f.name)) {
                isAutofocus = true;
                break;
            }
        }

        return isAutofocus;
    }

    /**
     * Same scan as checkAutofocus, looking for the camera flash feature instead.
     */
    public static boolean checkFlashlight(Activity activity) {
        boolean isFlashlight = false;

        PackageManager mPackageManager = activity.getPackageManager();
        FeatureInfo[] fs = mPackageManager.getSystemAvailableFeatures();

        for (int i = 0; i < fs.length; i++) {
            FeatureInfo f = fs[i];

            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                isFlashlight = true;
                break;
            }
        }

        return isFlashlight;
    }

    /**
     * Restarts by launching the package's own launch intent. With CLEAR_TOP, any activities above
     * an existing instance of the launch activity are closed. The package must declare a launcher
     * activity for an intent to come back.
     */
    public static void restartApp(Activity activity) {
        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists. Otherwise it does nothing. HIDE_NOT_ALWAYS leaves it up if the user forced it
     * open.
     */
    public static void hideInputKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {

            View view = activity.getCurrentFocus();
            if (view != null) {
                IBinder ib = view.getWindowToken();
                if (ib != null) {
                    imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Returns whether the input method was active. It returns true even when no focused view
     * exists and so nothing is hidden.
     */
    public static boolean hideInputKeyboardA(Activity activity) {
        boolean isActive = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {

            isActive = true;

            View view = activity.getCurrentFocus();
            if (view != null) {
                IBinder ib = view.getWindowToken();
                if (ib != null) {
                    imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return isActive;
    }

    /**
     * Needs the same active-IMM and focused-window checks as the hide methods, but asks to show
     * input for editText, which may be a different view from the focused one.
     */
    public static void showInputKeyboard(Activity activity, View editText) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {

            View view = activity.getCurrentFocus();
            if (view != null) {
                IBinder ib = view.getWindowToken();
                if (ib != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Flag 0 requests no extra package details. Throws NameNotFoundException if the package lookup
     * fails.
     */
    public static String getAppVersionName(Activity activity)
            throws PackageManager.NameNotFoundException {
        PackageManager mPackageManager = activity.getPackageManager();
        PackageInfo mPackageInfo = mPackageManager.getPackageInfo(activity.getPackageName(), 0);
        return mPackageInfo.versionName;

    }

    /**
     * Sets the fullscreen window flag and removes the title bar. requestWindowFeature throws if it
     * runs after the content view is set.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setNoTitle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Broadcasts the launcher's install-shortcut action. The shortcut opens the class of the given
     * context, so pass the activity that should be opened. Setting "duplicate" to false asks the
     * launcher not to add a second shortcut with the same name.
     */
    public static void createShortcut(Context context, int iconId, String title) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Intent launchIntent = new Intent(context.getApplicationContext(), context.getClass());
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(intent);

    }

    /**
     * Builds the target component from the package name plus the local class name. For example,
     * package com.example.huoban and local name ui.MainActivity give
     * com.example.huoban.ui.MainActivity. This assumes the activity class lives under the app
     * package.
     */
    public static void deleteShortcut(Activity activity, String title) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // getLocalClassName() drops the package prefix together with its trailing dot
        String className = activity.getPackageName() + "." + activity.getLocalClassName();
        ComponentName comp = new ComponentName(activity.getPackageName(), className);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent
                (comp));
        activity.sendBroadcast(shortcut);
    }

    public static boolean checkHost(String dest, Context context) {
        boolean isSuccess = false;
        if (dest.matches("^http://.*/$")) {
            isSuccess = true;
        } else {
            Toast.makeText(context, "无效地址， 请以 \"http://\"开始, \"/\" 结束！", Toast
                    .LENGTH_SHORT).show();
        }
        return isSuccess;
    }

    /**
     * Applies the zoomin/zoomout animation pair to the transition out of this activity.
     */
    public static void toFinish(Activity activity) {
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        activity.finish();
    }

    /**
     * The added 0.5 rounds to the nearest pixel before the int cast truncates. For example, 11dp
     * at density 1.5 is 16.5 + 0.5 = 17. Negative dp values are truncated toward zero instead.
     */
    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)

                (dpValue * scale + 0.5f);
    }
}
