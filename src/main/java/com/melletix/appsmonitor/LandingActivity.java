/*
 * Shows a full-screen splash layout, then after a fixed delay opens either the home screen or the
 * walk-through, depending on a stored flag, and finishes itself. onCreate schedules this hand-off
 * on a Handler and onDestroy clears it, so leaving the splash early cancels navigation. View
 * lookups use this class's own typed map, not the base class cache.
 */
package com.melletix.appsmonitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.home.HomeActivity;
import com.melletix.appsmonitor.walkthrough.WalkThroughActivity;

import java.util.HashMap;

public final class LandingActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;
    private final Handler handler = new Handler();

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, or the
        // framework throws, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(com.melletix.appsmonitor.R.layout.activity_landing);

        // Show the splash screen, then open the home screen or the walk-through
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // This runs once, 2000 ms after onCreate, on the thread that created the Handler,
                // unless the splash is destroyed first.
                Intent intent;
                // True sends the user to HomeActivity and false to WalkThroughActivity. Both
                // intents get the same extra below.
                if (new SettingsStore(LandingActivity.this).getWalkThrough()) {
                    intent = new Intent(LandingActivity.this, HomeActivity.class);
                } else {
                    intent = new Intent(LandingActivity.this, WalkThroughActivity.class);
                }
                // The extra's key comes from PermissionScanner, and its value is this app's own
                // package name.
                intent.putExtra(PermissionScanner.INSTANCE.getAppKey(), LandingActivity.this.getPackageName());
                LandingActivity.this.startActivity(intent);

                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                LandingActivity.this.finish();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this Handler, including the
        // delayed hand-off.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
