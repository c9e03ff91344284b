/*
 * Shows the permissions of one app, whose package name comes from a launching-intent extra keyed
 * by PermissionScanner.INSTANCE.getAppKey(). onCreate wires two lists, shows a progress indicator,
 * asks the presenter to load data and fills in the app's label and icon. When showPermissions
 * later fills both adapters it sets permissionsLoaded, and a global layout listener on the second
 * list waits for that flag before hiding the progress and clearing it. Tapping a permission either
 * opens InfoDialog or goes straight to onConfirm, which calls presenter.openAppSettings. onResume
 * reloads when the stored app-change setting is true, and ads load alongside.
 */
package com.melletix.appsmonitor.app;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melletix.appsmonitor.BaseActivity;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.dialog.InfoDialog;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.widgets.SquareImageViewHeight;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppActivity extends BaseActivity implements InfoDialog.DialogListener, AppAdapter.OnItemClickListener, PermissionsContract.View, AppOtherPermAdapter.OnItemClickListener {
    
    /**
     * Holds the userCanChange list from showPermissions and backs rvInstalledApps, the list headed
     * "User permissions".
     */
    private AppAdapter adapter;
    /**
     * Holds the otherPermissions list and backs rvSystemApps, whose layout listener decides when
     * loading is finished.
     */
    private AppOtherPermAdapter adapterSystem;
    private AppDetailsPresenter presenter;
    /**
     * Click guard: every onItemClick sets it, and while it is true a click neither opens the
     * dialog nor confirms. Only onResume, onPause, onBackPressed and onCancel clear it.
     */
    private boolean isLoadPending;
    /**
     * Handshake flag: showPermissions sets it, and the layout listener consumes it by dismissing
     * the progress and setting it back to false.
     */
    private boolean permissionsLoaded;
    /**
     * Shown from onResume after a reload, and only if an ad has finished loading.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created lazily by findCachedView, so it is null until the first lookup.
     */
    private HashMap<Integer, View> viewCache;
    
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Must exist before loadAppData below and before any callback, because onResume and
        // onConfirm also use it.
        presenter = new AppDetailsPresenter(this);
        ((RecyclerView) findCachedView(ViewIds.Id.rvInstalledApps)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).setLayoutManager(new LinearLayoutManager(this));
        ((AppCompatTextView) findCachedView(ViewIds.Id.tvInstalledApp)).setText("User permissions");
        ((AppCompatTextView) findCachedView(ViewIds.Id.tvSystemApps)).setText("Other permissions");
        // Both adapters start with empty lists; showPermissions replaces their items once data
        // arrive.
        adapter = new AppAdapter(new ArrayList<AppPermission>(), this);
        adapter.setOnItemClickListener(this);
        adapterSystem = new AppOtherPermAdapter(new ArrayList<AppPermission>(), this);
        adapterSystem.setOnItemClickListener(this);
        ((RecyclerView) findCachedView(ViewIds.Id.rvInstalledApps)).setAdapter(adapter);
        ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).setAdapter(adapterSystem);
        ((RecyclerView) findCachedView(ViewIds.Id.rvInstalledApps)).setNestedScrollingEnabled(false);
        ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).setNestedScrollingEnabled(false);
        // Stays visible until a layout pass of rvSystemApps sees permissionsLoaded set.
        showProgress();
        presenter.loadAppData(this, getIntent().getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
    
        Drawable draw;
        // A NameNotFoundException from this block, for example when the package is not installed,
        // is rethrown unchecked. onCreate then stops here instead of loading a missing icon.
        try {
            ((TextView) findCachedView(ViewIds.Id.appName)).setText(PermissionScanner.INSTANCE.getAppLabelForPackage(this, getIntent().getStringExtra(PermissionScanner.INSTANCE.getAppKey())));
            draw = getPackageManager().getApplicationIcon(getIntent().getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
        } catch (PackageManager.NameNotFoundException e) {
            throw rethrow(e);
        }
        // Glide loads the already-resolved Drawable into the square icon view, so no package
        // lookup happens inside Glide.
        Glide.with(this)
                .load(draw)
                .into((SquareImageViewHeight) findCachedView(ViewIds.Id.appIcon));
    
    
        ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can run before data arrive, so the listener stays registered until
                // a pass sees the flag. It then removes itself, hides the progress, clears the
                // flag so the onResume listener waits for a fresh load, and makes both headers
                // visible.
                if(isPermissionsLoaded()) {
                    ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    dismissProgress();
                    setPermissionsLoaded(false);
                    ((AppCompatTextView) findCachedView(ViewIds.Id.tvInstalledApp)).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) findCachedView(ViewIds.Id.tvSystemApps)).setVisibility(View.VISIBLE);
                }
            }
        });
    
        // Initializes the ads library with the app id from resources before any ad request below.
        MobileAds.initialize(this, getString(R.string.app_admob));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.app_admob_show));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        
            @Override
            public void onAdOpened() {
                // onAdOpened() and onAdClosed() both request a new interstitial so one stays
                // loaded for the next show.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        
            @Override
            public void onAdFailedToLoad(int i) {
            }
        
            @Override
            public void onAdLeftApplication() {
            }
        
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    
    
        ((AdView) findCachedView(ViewIds.Id.adView)).setVisibility(View.GONE);
        // The banner stays hidden until onAdLoaded() makes it visible. onAdClosed() reuses this
        // same request, then hides the banner again.
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findCachedView(ViewIds.Id.adView)).loadAd(adRequest);
        ((AdView) findCachedView(ViewIds.Id.adView)).setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((AdView) findCachedView(ViewIds.Id.adView)).setVisibility(View.VISIBLE);
            }
        
            @Override
            public void onAdOpened() {
            }
        
            @Override
            public void onAdFailedToLoad(int i) {
            }
        
            @Override
            public void onAdLeftApplication() {
            }
        
            @Override
            public void onAdClosed() {
                ((AdView) findCachedView(ViewIds.Id.adView)).loadAd(adRequest);
                ((AdView) findCachedView(ViewIds.Id.adView)).setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isLoadPending = false;
        // Reloads only when the stored app-change setting is true, then clears it so a later
        // resume does not reload again. Clearing isLoadPending just above lets clicks work again
        // after returning from settings.
        if (new SettingsStore(this).getAppChangeSetting()) {
            presenter.loadAppData(this, getIntent().getStringExtra(PermissionScanner.INSTANCE.getAppKey()));
            new SettingsStore(this).setAppChangeSetting(false);
            // The interstitial is shown only when isLoaded() returns true.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // The progress and a new one-shot listener repeat the onCreate handshake for this
            // reload. Unlike that listener, this one leaves the header visibility alone.
            showProgress();
            ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(isPermissionsLoaded()) {
                        ((RecyclerView) findCachedView(ViewIds.Id.rvSystemApps)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        dismissProgress();
                        setPermissionsLoaded(false);
                    }
                }
            });
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isLoadPending = false;
    }
    
    /**
     * Replaces both adapters' items first and sets the flag last, so the layout listener never
     * dismisses the progress before both lists hold the new data.
     */
    @Override
    public void showPermissions(@NotNull ArrayList<AppPermission> userCanChange, @NotNull ArrayList<AppPermission> otherPermissions) {
        adapter.setItems(userCanChange);
        adapterSystem.setItems(otherPermissions);
        permissionsLoaded = true;
    }
    
    public final boolean isPermissionsLoaded() {
        return permissionsLoaded;
    }
    
    public final void setPermissionsLoaded(boolean permissionsLoaded) {
        this.permissionsLoaded = permissionsLoaded;
    }
    
    // Looks up a view by id and caches it for later calls.
    @Override
    public View findCachedView(int id) {
        // The map is built on first use. If findViewById returns null, that null is stored, but
        // get() then returns null again, so the lookup is retried on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isLoadPending = false;
    }
    
    @Override
    public void onItemClick(int position) {
        // The position is ignored. First click with doNotShowAgain false opens InfoDialog; with it
        // true, onConfirm runs at once. A second click before onCancel or a lifecycle reset does
        // nothing.
        if (!isLoadPending) {
            if (!new SettingsStore(this).getDoNotShowAgain()) {
                InfoDialog.INSTANCE.show(this, this);
            } else {
                onConfirm();
            }
        }
        // Set in every case, including when the click was ignored, so only the reset points listed
        // on the field reopen clicks.
        isLoadPending = true;
    }
    
    @Override
    public void onCancel() {
        isLoadPending = false;
    }
    
    @Override
    public void onConfirm() {
        // Opens the settings through the presenter, then sets SettingsStore's change settings to
        // true.
        presenter.openAppSettings(this);
        new SettingsStore(this).setAllChangeSettings(true);
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // unchecked cast is erased, so the original checked exception propagates unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), which keeps draw
        // definitely assigned.
        throw (T) thrown;
    }
}
