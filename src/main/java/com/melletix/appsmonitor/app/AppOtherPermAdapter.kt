package com.melletix.appsmonitor.app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melletix.appsmonitor.R

/**
 * Adapter to display permissions for an application.
 * Shows the name of each permission.
 */
class AppOtherPermAdapter(private var items: ArrayList<AppPermission>, private val context: Activity) : RecyclerView.Adapter<AppOtherPermAdapter.ViewHolder>() {
    /**
     * Clicking a row before setOnItemClickListener has been called throws, because this lateinit
     * field is still unset.
     */
    private lateinit var itemClickListener: AppOtherPermAdapter.OnItemClickListener

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppOtherPermAdapter.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AppOtherPermAdapter.ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Click handler
     */
    fun onItemClick(view: View?) {
        val holder = view!!.tag as ViewHolder
        // This can be RecyclerView.NO_POSITION while an adapter update is pending.
        itemClickListener.onItemClick(holder.adapterPosition)
    }

    fun setOnItemClickListener(itemClickListener: AppOtherPermAdapter.OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Binds the views for a particular data item.
     */
    fun bindItem(holder: AppOtherPermAdapter.ViewHolder, i: Int) {
        val item = holder.itemView

        // Tag the holder so we have access to its data in the click handler
        item.tag = holder

        // The prefix is removed wherever it appears, not only at the start. For example,
        // "android.permission.READ_CONTACTS" becomes "read contacts".
        val name = items[i].permissionName.replace("android.permission.", "").replace("_", " ").toLowerCase()
        // Capitalises only the first letter, so "read contacts" becomes "Read contacts". An empty
        // name throws here.
        holder.appName.text = "${name[0].toUpperCase()}${name.substring(1)}"
        holder.allowedSwitch.isChecked = items[i].isPermissionGranted
        // The switch only displays the granted state. Taps pass through to the row's click
        // handler.
        holder.allowedSwitch.isClickable = false
    }

    /**
     * Replaces the list of items for the adapter and refreshes the list view.
     */
    fun setItems(items: ArrayList<AppPermission>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Creates a view holder for this adapter.
     */
    fun newViewHolder(parent: ViewGroup, i: Int): AppOtherPermAdapter.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.adapter_app_other_perm, parent, false)
        item.setOnClickListener { onItemClick(it) }
        return ViewHolder(item)
    }

    /**
     * A cached view holder for the item views.
     * @see RecyclerView.ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appName: TextView = view.findViewById<TextView>(R.id.appName)!!
        val allowedSwitch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.allowedSwitch)!!
    }

    /**
     * Interface to receive click events for an item.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
