/*
 * Loads the home summary list in the background and opens a category screen. loadHome runs a
 * HomeLoadTask that holds the activity weakly and asks PermissionScanner for permission summaries
 * on the worker thread. The task then passes the list to the view on the main thread. openCategory
 * starts CategoryActivity with the category id under PermissionScanner's category key.
 */
package com.melletix.appsmonitor.home

import android.content.Intent
import android.os.AsyncTask
import android.support.v7.app.AppCompatActivity
import com.melletix.appsmonitor.detail.CategoryActivity
import com.melletix.appsmonitor.utils.PermissionScanner
import java.lang.ref.WeakReference

class HomePresenter(private var view: HomeContract.ItemsView) {
    fun loadHome(context: AppCompatActivity) {
        // A new task is made per call, because an AsyncTask instance can be executed only once.
        HomeLoadTask(WeakReference(context), view).execute()
    }

    fun openCategory(context: AppCompatActivity, categoryId: Int) {
        val intent = Intent(context, CategoryActivity::class.java)
        intent.putExtra(PermissionScanner.INSTANCE.getCategoryKey(), categoryId)
        context.startActivity(intent)
    }

    class HomeLoadTask(
        private val contextRef: WeakReference<AppCompatActivity>,
        private var view: HomeContract.ItemsView
    ) :
        AsyncTask<Void, Void, ArrayList<HomeData>>() {

        private fun loadData(vararg p0: Void?): ArrayList<HomeData> {
            return PermissionScanner.INSTANCE.getPermissionSummaries(contextRef.get()!!) as ArrayList<HomeData>
        }

        private fun showResult(list: ArrayList<HomeData>) {
            view.showItems(list)
        }

        override fun doInBackground(vararg p0: Void?): ArrayList<HomeData> = loadData(*p0)

        /**
         * Runs on the main thread; this is the only place from which showItems is reached.
         */
        override fun onPostExecute(result: ArrayList<HomeData>?) {
            super.onPostExecute(result)
            showResult(result!!)
        }
    }
}
