/*
 * Two network and navigation helpers: an instance check of connectivity through the Context given
 * to the constructor, and a static restart that needs only a Context.
 */
package com.torberia.Stream.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torberia.Stream.ui.LauncherActivity;

public class AppUtils {

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the null check below
        // counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts the app again from LauncherActivity, in a new task, so the config is fetched again.
     */
    public static void doRestart(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // CLEAR_TASK takes effect only with NEW_TASK; together they drop the activities already in
        // the task, so Back cannot return to the screen that asked for the restart.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
