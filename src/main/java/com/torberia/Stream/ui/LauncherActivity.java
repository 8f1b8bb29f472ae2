package com.torberia.Stream.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torberia.Stream.Config;
import com.torberia.Stream.R;
import com.torberia.Stream.api.ApiListener;
import com.torberia.Stream.api.ApiUtils;
import com.torberia.Stream.utils.AppUtils;

public class LauncherActivity extends AppCompatActivity implements ApiListener {

    private ApiUtils api;
    private AppUtils utils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        utils = new AppUtils(this);
        if (!utils.isConnected()){ // No Internet Connection
            showNoInternetDialog();
        }else { // Has Internet Connection
            // The first fetch starts 500 ms after creation, on the main looper.
            new Handler().postDelayed(this::loadData,500);
        }

    }

    /**
     * A new ApiUtils is made on every call because a task cannot be re-executed; Try Again relies
     * on this.
     */
    private void loadData(){
        api = new ApiUtils();
        api.setApiListener(this);
        api.execute(Config.APP_BASE_URL);
    }

    private void showNoInternetDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title).setMessage(R.string.dialog_message)
                .setCancelable(false)
                .setPositiveButton("Try Again", (dialog, which) -> {
                    // The retry fetches again without rechecking connectivity.
                    loadData();
                    dialog.dismiss();
                });
        builder.show();
    }

    @Override
    public void onSuccess(String data) {
        // A null result comes from a timeout, whose dialog has already been shown.
        if (data == null) return;
        // An empty one comes from a failure or non-OK status, whose toast has already been shown;
        // the launcher stays and offers Try Again.
        if (data.isEmpty()) { showNoInternetDialog(); return; }
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity reads the whole JSON body from the "app" extra.
        intent.putExtra("app",data);
        startActivity(intent);
        // Finishing keeps Back from returning to the launcher.
        finish();
    }

    // called from the background thread of ApiUtils
    @Override
    public void onFailed(Exception e) {
        runOnUiThread(() -> Toast.makeText(this,"Exception: "+e, Toast.LENGTH_LONG).show());
    }

    // called from the background thread of ApiUtils
    @Override
    public void onTimedOut(String url) {
        runOnUiThread(this::showNoInternetDialog);
    }
}
