/*
 * Keeps a per-activity cache of looked-up views and holds at most one progress dialog at a time,
 * which showProgress replaces and dismissProgress cancels.
 */
package com.melletix.appsmonitor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melletix.appsmonitor.utils.DialogHelper;

import java.util.HashMap;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private HashMap viewCache;

    /**
     * Ids are boxed to Integer keys. A null from findViewById is stored too, but since get returns
     * null either way, that id is looked up again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public final void showProgress() {
        this.dismissProgress();
        this.progressDialog = DialogHelper.showProgressDialog(this);
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {

            ProgressDialog dialog = this.progressDialog;

            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

    }
}
