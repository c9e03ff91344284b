/*
 * Shows one row per AppCategoryData in a RecyclerView and reports taps by package name. Each row
 * shows the app label, icon and permission count, and hosts a horizontal nested list filled by a
 * CategoryIconAdapter built from the item's list. The package name travels in the row view's tag:
 * bindItem writes it, and the click handler attached in createHolder reads it back for the
 * listener. That listener must be registered through setItemClickListener before the first tap.
 */
package com.melletix.appsmonitor.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melletix.appsmonitor.R
import com.melletix.appsmonitor.ViewIds
import com.melletix.appsmonitor.utils.PermissionScanner
import com.melletix.appsmonitor.widgets.SquareImageView

class AppPermissionAdapter(private var items: ArrayList<AppCategoryData>, private val activity: Activity) :
    RecyclerView.Adapter<AppPermissionAdapter.AppPermissionViewHolder>() {

    interface AppItemClickListener {
        fun onPackageClick(packageName: String)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppPermissionViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AppPermissionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Reads the tag written in bindItem, so the reported package is the one last bound to this
     * recycled row.
     */
    fun onItemClick(view: View?) {
        itemClickListener.onPackageClick(view!!.tag as String)
    }

    /**
     * Being lateinit, reading it before setItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: AppItemClickListener

    fun setItemClickListener(itemClickListener: AppItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: AppPermissionViewHolder, position: Int) {
        holder.itemView.tag = items[position].appInfo.packageName
        holder.permissionsView.text = "${items[position].totalPermissions} total allowed permissions"
        holder.appNameView.text = PermissionScanner.INSTANCE.getAppLabel(activity, items[position].appInfo)
        // If the package cannot be resolved, the exception is only printed and the icon view keeps
        // whatever drawable it already had.
        try {
            val icon = activity.packageManager.getApplicationIcon(items[position].appInfo.packageName)
            holder.iconView.setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // A fresh layout manager and adapter are created on every bind, replacing those left from
        // the row's earlier use.
        holder.othersView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        holder.othersView.adapter = CategoryIconAdapter(items[position].list, activity)
    }


    /**
     * Keeps the caller's list reference as it is and redraws every row.
     */
    fun setItems(items: ArrayList<AppCategoryData>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): AppPermissionViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_category, parent, false)
        // The handler is attached once per inflated view; later binds change only the tag it
        // reads.
        view.setOnClickListener { onItemClick(it) }
        return AppPermissionViewHolder(view)
    }

    class AppPermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appNameView = view.findViewById<TextView>(ViewIds.Id.appName)!!
        val permissionsView = view.findViewById<TextView>(ViewIds.Id.totalPermissions)!!
        val iconView = view.findViewById<SquareImageView>(ViewIds.Id.launcher)!!
        val othersView = view.findViewById<RecyclerView>(ViewIds.Id.others)!!
    }
}
