/*
 * Loads one app's permissions off the main thread and hands them to a PermissionsContract.View,
 * and opens the system settings page for that app. loadAppData stores the package name and starts
 * LoadAppsTask, which runs PermissionScanner in the background and passes the two lists of its
 * result pair to showPermissions on the main thread. openAppSettings reads the stored name, so
 * loadAppData must be called first or the lateinit read throws.
 */
package com.melletix.appsmonitor.app

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import com.melletix.appsmonitor.utils.PermissionScanner
import java.lang.ref.WeakReference

/**
 * App details presenter - Handles application & system logic.
 */
class AppDetailsPresenter(private val view: PermissionsContract.View){

    lateinit var packageName: String

    /**
     * Opens device settings for an application
     */
    fun openAppSettings(context: AppCompatActivity) {
        // Yields a URI of the form package:<packageName>, which the app-details settings action
        // uses to pick the app.
        val packageUri = Uri.fromParts("package", packageName, null)
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(settingsIntent)
    }

    /**
     * Loads the permissions for an application asynchronously.
     * @param context calling context (Activity)
     * @param packageName app package name
     */
    fun loadAppData(context: AppCompatActivity, packageName: String) {
        this.packageName = packageName
        // The activity is passed weakly so the running task does not keep it from being collected.
        LoadAppsTask(WeakReference(context), packageName, view).execute()
    }

    class LoadAppsTask(private val contextRef: WeakReference<AppCompatActivity>,
                       private val packageName: String,
                       private val view: PermissionsContract.View)
        : AsyncTask<Void, Void, Pair<List<AppPermission>, List<AppPermission>>>() {

        override fun doInBackground(vararg params: Void?): Pair<List<AppPermission>, List<AppPermission>> {
            val context = contextRef.get()!!
            return PermissionScanner.INSTANCE.getPermissionItemsForPackage(context, packageName)
        }

        override fun onPostExecute(result: Pair<List<AppPermission>, List<AppPermission>>?) {
            super.onPostExecute(result)

            val items = result!!.first
            val otherItems = result.second

            view.showPermissions(items as ArrayList, otherItems as ArrayList)
        }
    }
}
