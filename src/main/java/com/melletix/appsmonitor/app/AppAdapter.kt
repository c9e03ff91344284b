package com.melletix.appsmonitor.app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melletix.appsmonitor.R
import com.melletix.appsmonitor.widgets.SquareImageView

/**
 * Adapter to display permissions for an application.
 * Shows an icon and a title for each item.
 */
class AppAdapter(private var items: ArrayList<AppPermission>, private val context: Activity) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {
    /**
     * Clicking a row before setOnItemClickListener has been called throws, because this lateinit
     * field is still unset.
     */
    private lateinit var itemClickListener: AppAdapter.OnItemClickListener

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter.ViewHolder {
        return newViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AppAdapter.ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Click handler
     */
    fun onItemClick(view: View?) {
        // The tag is set in bindItem. Every inflated row gets this click handler in newViewHolder.
        val holder = view!!.tag as ViewHolder
        // This can be RecyclerView.NO_POSITION while an adapter update is pending, and it is
        // passed on unchanged.
        itemClickListener.onItemClick(holder.adapterPosition)
    }

    fun setOnItemClickListener(itemClickListener: AppAdapter.OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Binds the views for a particular data item.
     */
    fun bindItem(holder: AppAdapter.ViewHolder, i: Int) {
        val item = holder.itemView

        // Tag the holder so we have access to its data in the click handler
        item.tag = holder

        holder.appName.text = items[i].permissionTitle
        holder.icon.setImageResource(items[i].iconResource)
        holder.allowedSwitch.isChecked = items[i].isPermissionGranted
        // The switch only displays the granted state. Making it non-clickable lets taps fall
        // through to the row's click handler.
        holder.allowedSwitch.isClickable = false
    }

    /**
     * Replaces the list of items for the adapter and refreshes the list view.
     */
    fun setItems(items: ArrayList<AppPermission>) {
        // The list reference is kept, not copied. The whole list is redrawn because no per-item
        // change is known.
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Creates a view holder for this adapter.
     */
    fun newViewHolder(parent: ViewGroup, i: Int): AppAdapter.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.adapter_app, parent, false)
        item.setOnClickListener { onItemClick(it) }
        return ViewHolder(item)
    }

    /**
     * A cached view holder for the item views.
     * @see RecyclerView.ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The layout must contain these ids. A missing view throws when the holder is created.
         */
        val appName: TextView = view.findViewById<TextView>(R.id.appName)!!
        val icon: SquareImageView = view.findViewById<SquareImageView>(R.id.launcher)!!
        val allowedSwitch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.allowedSwitch)!!
    }

    /**
     * Interface to receive click events for an item.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
