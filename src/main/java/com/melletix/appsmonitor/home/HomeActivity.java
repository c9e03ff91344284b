/*
 * Shows a three-column grid of home items supplied by a presenter, covers loading with a progress
 * indicator, and keeps repeated taps from opening a category twice. onCreate wires the
 * RecyclerView, adapter and presenter, shows progress and asks the presenter to loadHome. The
 * presenter hands items back through showItems, which fills the adapter and sets dataLoaded. A
 * one-shot global layout listener then dismisses the progress and clears that flag. The loading
 * flag blocks further category opens until onPause or onResume clears it, and onResume reloads
 * only when a stored home-change setting is set.
 */
package com.melletix.appsmonitor.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melletix.appsmonitor.BaseActivity;
import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;
import com.melletix.appsmonitor.utils.SettingsStore;
import com.melletix.appsmonitor.widgets.SquareImageViewHeight;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class HomeActivity extends BaseActivity implements HomeAdapter.HomeItemClickListener, HomeContract.ItemsView {
    /**
     * Maps view ids to views already found; created on first use by findCachedView.
     */
    private HashMap viewCache;
    private HomePresenter presenter;
    private HomeAdapter adapter;
    /**
     * Set after a tap asks the presenter to open a category; cleared in onPause and onResume so
     * taps work again after returning.
     */
    private boolean loading;
    /**
     * Set by showItems; the layout listeners read it to decide when to dismiss the progress, then
     * clear it.
     */
    private boolean dataLoaded;

    /**
     * Static accessor used by the all-apps click listener; throws if onCreate has not yet created
     * the presenter.
     */
    public static final HomePresenter getPresenter(HomeActivity activity) {
        HomePresenter presenter = activity.presenter;
        if (null == presenter) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return presenter;
    }

    @Override
    public void showItems(ArrayList<HomeData> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        HomeAdapter adapter = this.adapter;
        if (null == adapter) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        adapter.setItems(items);
        this.dataLoaded = true;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public View findCachedView(int id) {
        if (null == this.viewCache) {
            this.viewCache = new HashMap();
        }

        View target = (View) this.viewCache.get(id);
        if (null == target) {
            target = this.findViewById(id);
            this.viewCache.put(id, target);
        }

        return target;
    }

    public final void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    @Override
    public void onItemClick(int position) {
        if (!this.loading) {
            HomePresenter presenter = this.presenter;
            if (null == presenter) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }

            presenter.openCategory(this, position);
        }

        // Set even when a call was skipped, so the guard stays on until the activity pauses or
        // resumes.
        this.loading = true;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final boolean isDataLoaded() {
        return this.dataLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.presenter = new HomePresenter(this);
        RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.Id.rvHome);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rvHome");
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with an empty list; items arrive later through showItems.
        this.adapter = new HomeAdapter(new ArrayList<>(), this);
        HomeAdapter adapter = this.adapter;
        if (null == adapter) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        adapter.setItemClickListener(this);
        rv = (RecyclerView) this.findCachedView(ViewIds.Id.rvHome);
        Intrinsics.checkExpressionValueIsNotNull(rv, "rvHome");
        HomeAdapter homeAdapter = this.adapter;
        if (null == homeAdapter) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        rv.setAdapter(homeAdapter);
        // Progress goes up before loading starts; showItems does not hide it, only the layout
        // listener below does.
        this.showProgress();
        HomePresenter presenter = this.presenter;
        if (null == presenter) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        presenter.loadHome(this);
        // Loads the launcher foreground drawable into the app icon view, fitted to its centre.
        Glide.with(this).load(R.drawable.ic_launcher_foreground).apply(new RequestOptions().fitCenter()).into((SquareImageViewHeight) this.findCachedView(ViewIds.Id.appIcon));
        RecyclerView homeList = (RecyclerView) this.findCachedView(ViewIds.Id.rvHome);
        Intrinsics.checkExpressionValueIsNotNull(homeList, "rvHome");
        // The listener stays registered across layout passes that happen before data arrives, and
        // removes itself on the first pass where dataLoaded is true.
        homeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the progress once the loaded items have been laid out.
                if (HomeActivity.this.isDataLoaded()) {
                    RecyclerView list = (RecyclerView) HomeActivity.this.findCachedView(ViewIds.Id.rvHome);
                    Intrinsics.checkExpressionValueIsNotNull(list, "rvHome");
                    list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    HomeActivity.this.dismissProgress();
                    // Clearing the flag lets a later reload from onResume wait for its own
                    // showItems call.
                    HomeActivity.this.setDataLoaded(false);
                }

            }
        });
        ImageView allApps = (ImageView) this.findCachedView(ViewIds.Id.allApps);
        // Opens category -1 under the same loading guard as onItemClick.
        allApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!HomeActivity.this.isLoading()) {
                    HomePresenter homePresenter = HomeActivity.getPresenter(HomeActivity.this);
                    homePresenter.openCategory(HomeActivity.this, -1);
                }

                HomeActivity.this.setLoading(true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here means a pending tap's guard does not outlive the activity leaving the
        // foreground.
        this.loading = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loading = false;
        // Reloads only when the stored home-change flag is set; the flag is cleared right after,
        // so later resumes do not reload again.
        if (new SettingsStore(this).getHomeChangeSetting()) {
            HomePresenter presenter = this.presenter;
            if (null == presenter) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }

            presenter.loadHome(this);
            new SettingsStore(this).setHomeChangeSetting(false);
            this.showProgress();
            RecyclerView rv = (RecyclerView) this.findCachedView(ViewIds.Id.rvHome);
            Intrinsics.checkExpressionValueIsNotNull(rv, "rvHome");
            // Same one-shot listener as in onCreate, waiting for the reload's showItems to set
            // dataLoaded.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (HomeActivity.this.isDataLoaded()) {
                        RecyclerView list = (RecyclerView) HomeActivity.this.findCachedView(ViewIds.Id.rvHome);
                        Intrinsics.checkExpressionValueIsNotNull(list, "rvHome");
                        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        HomeActivity.this.dismissProgress();
                        HomeActivity.this.setDataLoaded(false);
                    }

                }
            });
        }

    }
}
