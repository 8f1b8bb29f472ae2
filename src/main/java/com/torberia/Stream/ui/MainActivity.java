/*
 * Main screen that turns the JSON passed by LauncherActivity under the "app" extra into an App,
 * titles and colours the toolbar from it, lists its pages through PageAdapter and loads banner
 * ads. onCreate runs in order: Fresco, the layout, hiding the error panel, mapping, filling the
 * list, then ads. On a failure the list is swapped for an error panel whose button restarts the
 * app. onDestroy tears down the shared AdsManager and Fresco, and a back press asks before
 * finishing.
 */
package com.torberia.Stream.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torberia.Stream.R;
import com.torberia.Stream.adapter.PageAdapter;
import com.torberia.Stream.models.App;
import com.torberia.Stream.utils.AdsManager;
import com.torberia.Stream.utils.AppUtils;
import com.torberia.Stream.utils.JsonMapper;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    /**
     * Stays null until mapping succeeds, and populateData depends on it.
     */
    private App app = null;
    private PageAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Static so PageAdapter clicks can reach it; each loadAds call replaces it and onDestroy
     * clears it.
     */
    public static AdsManager adsManager;
    private RelativeLayout adContainer;
    private LinearLayout errorPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the layout holds Fresco views that need an
        // initialized pipeline when they are inflated.
        Fresco.initialize(this);

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.home_toolbar);

        // Also looks up recyclerView, which showErrorPanel then hides, so this call has to come
        // before any error is shown.
        hideErrorPanel();

        Intent intent = getIntent();
        if (intent == null){
            // showErrorMessage
            showErrorPanel("didn't received any data! Please click try again.");
            return;
        }

        String json = intent.getStringExtra("app");
        if (json != null && !json.isEmpty()){
            try {
                // Throws JSONException on a malformed body, which skips the toolbar setup and the
                // list below.
                app = new JsonMapper().map(this, json);

                Log.e("==>Json", app.toString());
                Log.e("==>Content", "pages: "+app.getContent().getPages().size() +"\n"+ app.getContent().toString());

                toolbar.setTitle(app.getName());
                // parseColor throws IllegalArgumentException on a string it cannot parse, and the
                // catch below does not handle it.
                toolbar.setBackgroundColor(Color.parseColor(app.getColor()));
                populateData();

            } catch (JSONException e) {
                e.printStackTrace();
                showErrorPanel("Couldn't parse app data! Please click try Again");
            }

            // Sits outside the try, so ads load even after a parse failure.
            loadAds();

        }else {
            // show error message
            showErrorPanel("didn't received any data! Please click try again.");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad views before the static field is cleared, so later adapter clicks find
        // null instead of a destroyed manager.
        if (adsManager != null) adsManager.onDestroy();
        adsManager = null;
        // Pairs with the initialize call in onCreate.
        Fresco.shutDown();
        super.onDestroy();
    }

    private void populateData(){
        recyclerView = findViewById(R.id.mainRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PageAdapter(this, app.getContent());
        recyclerView.setAdapter(adapter);
    }

    private void showErrorPanel(String err){
        errorPanel = findViewById(R.id.errorPanel);
        errorPanel.setVisibility(View.VISIBLE);
        // Relies on recyclerView having been set by hideErrorPanel or populateData.
        recyclerView.setVisibility(View.GONE);
        TextView errorMsg = findViewById(R.id.errorMsg);
        errorMsg.setText(err);
        Button btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(v -> {
            // Restarts the app so that LauncherActivity fetches the data again.
            AppUtils.doRestart(this);
        });
    }

    private void hideErrorPanel(){
        errorPanel = findViewById(R.id.errorPanel);
        recyclerView = findViewById(R.id.mainRecycler);
        errorPanel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so the activity finishes only through the dialog's
        // positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_exit_title).setMessage(R.string.dialog_exit_msg)
                .setPositiveButton(R.string.dialog_exit_positive_button, (dialog, which) -> finish())
                .setNegativeButton(R.string.dialog_exit_negative_button, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void loadAds(){
        adContainer = findViewById(R.id.mainAdContainer);
        // Replaces the static manager that PageAdapter uses for its interstitial.
        adsManager = new AdsManager(this);
        // The ad IDs come from JsonMapper rather than from the app object, so this step does not
        // depend on the mapping above succeeding.
        adsManager.init(JsonMapper.getIds(this));
        adsManager.showSmartBannerAd(adContainer);
    }
}
