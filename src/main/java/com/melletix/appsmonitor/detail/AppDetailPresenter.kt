/*
 * Loads category app lists off the main thread and opens the detail screen for a chosen package.
 * loadCategories starts a CategoryLoadTask that holds the activity only through a weak reference.
 * The task fetches a pair of lists from PermissionScanner in the background and hands both to the
 * view on the main thread. openAppDetail launches AppActivity with the package name stored under
 * the key PermissionScanner supplies.
 */
package com.melletix.appsmonitor.detail

import android.content.Intent
import android.os.AsyncTask
import android.support.v7.app.AppCompatActivity
import com.melletix.appsmonitor.app.AppActivity
import com.melletix.appsmonitor.utils.PermissionScanner
import java.lang.ref.WeakReference

class AppDetailPresenter(private var view: CategoryContract.CategoryView) {
    fun loadCategories(context: AppCompatActivity, categoryId: Int) {
        // Each call builds a new task, because an AsyncTask instance can be executed only once;
        // the weak wrapper lets the activity be collected while the task is pending.
        CategoryLoadTask(WeakReference(context), categoryId, view).execute()
    }

    fun openAppDetail(context: AppCompatActivity, packageName: String) {
        val intent = Intent(context, AppActivity::class.java)
        intent.putExtra(PermissionScanner.INSTANCE.getAppKey(), packageName)
        context.startActivity(intent)
    }

    class CategoryLoadTask(
        private val contextRef: WeakReference<AppCompatActivity>,
        private val categoryId: Int,
        private var view: CategoryContract.CategoryView
    ) :
        AsyncTask<Void, Void, Pair<List<AppCategoryData>, List<AppCategoryData>>>() {

        // A category id of -1 loads all apps grouped by type
        private fun loadData(vararg p0: Void?): Pair<List<AppCategoryData>, List<AppCategoryData>> {
            // Any id other than -1 is passed unchanged to getAppsForGroup as the group to load.
            return if (categoryId != -1) {
                PermissionScanner.INSTANCE.getAppsForGroup(contextRef.get()!!, categoryId)
            } else {
                PermissionScanner.INSTANCE.getAppsByType(contextRef.get()!!)
            }
        }

        private fun showResult(result: Pair<List<AppCategoryData>, List<AppCategoryData>>) {
            view.showApps(result.first as ArrayList<AppCategoryData>, result.second as ArrayList<AppCategoryData>)
        }

        /**
         * Runs on the AsyncTask worker thread, so the scan happens away from the UI thread.
         */
        override fun doInBackground(vararg p0: Void?): Pair<List<AppCategoryData>, List<AppCategoryData>> =
            loadData(*p0)

        /**
         * Called on the main thread after doInBackground returns, which is where the view may be
         * updated.
         */
        override fun onPostExecute(result: Pair<List<AppCategoryData>, List<AppCategoryData>>?) {
            super.onPostExecute(result)
            showResult(result!!)
        }
    }
}
