/*
 * Shows the apps in one permission category, or all apps when the category extra is -1, split into
 * an installed list and a system list, each backed by its own AppPermissionAdapter. onCreate wires
 * both RecyclerViews, shows a progress indicator and asks AppDetailPresenter to load the category.
 * Results arrive through showApps, which fills the adapters and sets appsLoaded. A global layout
 * listener on the system list waits for that flag, then hides the progress, clears the flag and
 * removes itself. A row click goes to the presenter once, until loadRequested is cleared by pause,
 * resume or back.
 */
package com.melletix.appsmonitor.detail;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melletix.appsmonitor.BaseActivity;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.utils.PermissionScanner;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.widgets.SquareImageViewHeight;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryActivity extends BaseActivity implements CategoryContract.CategoryView, AppPermissionAdapter.AppItemClickListener {

    /**
     * True after a package click has been forwarded; while it is set, further clicks are ignored.
     */
    private boolean loadRequested;

    /**
     * Set by showApps and cleared by the layout listener that consumes it, so each load dismisses
     * the progress once.
     */
    private boolean appsLoaded;
    private AppPermissionAdapter adapter;
    private AppPermissionAdapter systemAdapter;
    private AppDetailPresenter presenter;

    /**
     * These static accessors let the anonymous layout listeners read and reset appsLoaded.
     */
    public static final void setAppsLoaded(CategoryActivity activity, boolean loaded) {
        activity.appsLoaded = loaded;
    }

    public static final boolean isAppsLoaded(CategoryActivity activity) {
        return activity.appsLoaded;
    }

    /**
     * Created on the first lookup; maps view ids to views found in this activity's layout.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onPackageClick(String packageName) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        // A second click before loadRequested is reset does nothing, so repeated taps open the
        // detail screen only once.
        if (!this.loadRequested) {
            AppDetailPresenter presenter = this.presenter;
            if (presenter == null) {
                // Throws if the presenter is still null, as when this runs before onCreate has
                // created it.
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }

            presenter.openAppDetail(this, packageName);
        }

        // Set even when the click was ignored; onPause, onResume and onBackPressed are the only
        // places here that clear it.
        this.loadRequested = true;
    }

    @Override
    public void showApps(ArrayList<AppCategoryData> installedApps, ArrayList<AppCategoryData> systemApps) {
        Intrinsics.checkParameterIsNotNull(installedApps, "installedApps");
        Intrinsics.checkParameterIsNotNull(systemApps, "systemApps");
        // Each adapter throws with its field name if it is still null, so this only works after
        // onCreate.
        AppPermissionAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        adapter.setItems(installedApps);
        adapter = this.systemAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("systemAdapter");
        }

        adapter.setItems(systemApps);
        // Only raises the flag; the progress indicator is dismissed later, by the layout listener
        // on the first layout pass after this.
        this.appsLoaded = true;
    }

    // Looks up a view by id once and keeps it for later calls.
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A null result is stored too, but get then returns null again, so a missing id is
        // searched for on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the click guard once the back action has been handled.
        this.loadRequested = false;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_category);
        this.presenter = new AppDetailPresenter(this);
        RecyclerView list = (RecyclerView) this.findCachedView(ViewIds.Id.rvInstalledApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvInstalledApps");
        list.setLayoutManager(new LinearLayoutManager(this));
        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvSystemApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvSystemApps");
        list.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start empty and report clicks to this activity; showApps later replaces
        // their items.
        this.adapter = new AppPermissionAdapter(new ArrayList<>(), this);
        AppPermissionAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        currentAdapter.setItemClickListener(this);
        this.systemAdapter = new AppPermissionAdapter(new ArrayList<>(), this);
        currentAdapter = this.systemAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("systemAdapter");
        }

        currentAdapter.setItemClickListener(this);
        // The installed list gets adapter and the system list gets systemAdapter, in the same
        // order as the arguments of showApps.
        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvInstalledApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvInstalledApps");
        RecyclerView.Adapter attachedAdapter = this.adapter;
        if (attachedAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        list.setAdapter(attachedAdapter);
        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvSystemApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvSystemApps");
        attachedAdapter = this.systemAdapter;
        if (attachedAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("systemAdapter");
        }

        list.setAdapter(attachedAdapter);
        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvInstalledApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvInstalledApps");
        // Nested scrolling is turned off on both lists, so neither list takes part in nested
        // scrolling with a scrolling parent.
        list.setNestedScrollingEnabled(false);
        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvSystemApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvSystemApps");
        list.setNestedScrollingEnabled(false);
        // The progress is shown before loading starts and stays up until the layout listener sees
        // appsLoaded.
        this.showProgress();
        AppDetailPresenter presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        // The category id comes from the intent extra named by PermissionScanner and defaults to
        // 0, so a missing extra loads category 0, not all apps.
        presenter.loadCategories(this, this.getIntent().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0));

        RequestOptions options;
        RequestBuilder<Drawable> requestBuilder;
        // -1 selects all-apps mode; any other value, including the default 0, is treated as a
        // permission group whose name and icon come from PermissionScanner.
        if (this.getIntent().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0) != -1) {
            TextView appName = (TextView) this.findCachedView(ViewIds.Id.appName);

            Intrinsics.checkExpressionValueIsNotNull(appName, "appName");
            // The title is the group name followed by " permission", so a group named X shows "X
            // permission".
            appName.setText(PermissionScanner.INSTANCE.getGroupName(this.getIntent().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0))
                    + " permission");
            requestBuilder = Glide.with(this)
                    .load(PermissionScanner.INSTANCE.getGroupIcon(this.getIntent().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0)));
            options = new RequestOptions();
        } else {
            TextView appName = (TextView) this.findCachedView(ViewIds.Id.appName);
            Intrinsics.checkExpressionValueIsNotNull(appName, "appName");
            appName.setText("All apps");
            requestBuilder = Glide.with(this).load(R.drawable.all_apps);
            options = new RequestOptions();
        }

        requestBuilder
                .apply(options.fitCenter())
                .into((SquareImageViewHeight) this.findCachedView(ViewIds.Id.appIcon));

        list = (RecyclerView) this.findCachedView(ViewIds.Id.rvSystemApps);
        Intrinsics.checkExpressionValueIsNotNull(list, "rvSystemApps");
        // Layout passes can run before any data arrives; the listener does nothing until
        // appsLoaded is true and then acts once.
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (CategoryActivity.isAppsLoaded(CategoryActivity.this)) {
                    RecyclerView rvSystemApps = (RecyclerView) CategoryActivity.this.findCachedView(ViewIds.Id.rvSystemApps);
                    Intrinsics.checkExpressionValueIsNotNull(rvSystemApps, "rvSystemApps");
                    // Removing itself first keeps later layout passes from repeating these steps.
                    rvSystemApps.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    CategoryActivity.this.dismissProgress();
                    // Resetting the flag lets a later reload, as in onResume, wait for its own
                    // showApps.
                    CategoryActivity.setAppsLoaded(CategoryActivity.this, false);
                    // The two section headers become visible only after the first load has been
                    // laid out.
                    AppCompatTextView tvInstalledApp = (AppCompatTextView) CategoryActivity.this.findCachedView(ViewIds.Id.tvInstalledApp);
                    Intrinsics.checkExpressionValueIsNotNull(tvInstalledApp, "tvInstalledApp");
                    tvInstalledApp.setVisibility(View.VISIBLE);
                    AppCompatTextView tvSystemApps = (AppCompatTextView) CategoryActivity.this.findCachedView(ViewIds.Id.tvSystemApps);
                    Intrinsics.checkExpressionValueIsNotNull(tvSystemApps, "tvSystemApps");
                    tvSystemApps.setVisibility(View.VISIBLE);
                }

            }
        });
        // The ads SDK is initialised with the app id held in a string resource before the banner
        // requests an ad.
        MobileAds.initialize(this, this.getString(R.string.app_admob));
        AdView adView = (AdView) this.findCachedView(ViewIds.Id.adView);
        Intrinsics.checkExpressionValueIsNotNull(adView, "adView");
        // The ad view stays hidden until callback onAdLoaded() makes it visible.
        adView.setVisibility(View.GONE);

        // One request object serves both the first load and the repeat load in onAdClosed().
        final AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) this.findCachedView(ViewIds.Id.adView)).loadAd(adRequest);
        adView = (AdView) this.findCachedView(ViewIds.Id.adView);
        Intrinsics.checkExpressionValueIsNotNull(adView, "adView");
        // Only onAdLoaded and onAdClosed act, and no retry is made on failure, so a failed load
        // leaves the banner hidden.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdView loadedView = (AdView) CategoryActivity.this.findCachedView(ViewIds.Id.adView);
                Intrinsics.checkExpressionValueIsNotNull(loadedView, "adView");
                loadedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int code) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Loads the ad again and hides the view until onAdLoaded() shows it once more.
            @Override
            public void onAdClosed() {
                ((AdView) CategoryActivity.this.findCachedView(ViewIds.Id.adView)).loadAd(adRequest);
                AdView hiddenView = (AdView) CategoryActivity.this.findCachedView(ViewIds.Id.adView);
                Intrinsics.checkExpressionValueIsNotNull(hiddenView, "adView");
                hiddenView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the click guard, so rows respond again on return.
        this.loadRequested = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadRequested = false;
        // catChangeSetting is a flag stored in shared preferences; when it is set, the category is
        // loaded again here.
        if (new SettingsStore(this).getCatChangeSetting()) {
            AppDetailPresenter presenter = this.presenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }

            presenter.loadCategories(this, this.getIntent().getIntExtra(PermissionScanner.INSTANCE.getCategoryKey(), 0));
            // The flag is cleared right after the reload is requested, so the next resume does not
            // reload unless something sets it again.
            new SettingsStore(this).setCatChangeSetting(false);
            // The progress is shown after the request is made; if the results have already set
            // appsLoaded, the listener below still dismisses it on the next layout pass.
            this.showProgress();
            RecyclerView rvSystemApps = (RecyclerView) this.findCachedView(ViewIds.Id.rvSystemApps);
            Intrinsics.checkExpressionValueIsNotNull(rvSystemApps, "rvSystemApps");
            // Uses the same wait-for-appsLoaded steps as in onCreate, but leaves the section
            // headers as they are.
            rvSystemApps.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (CategoryActivity.isAppsLoaded(CategoryActivity.this)) {
                        RecyclerView systemList = (RecyclerView) CategoryActivity.this.findCachedView(ViewIds.Id.rvSystemApps);
                        Intrinsics.checkExpressionValueIsNotNull(systemList, "rvSystemApps");
                        systemList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        CategoryActivity.this.dismissProgress();
                        CategoryActivity.setAppsLoaded(CategoryActivity.this, false);
                    }

                }
            });
        }

    }

}
