/*
 * Shows HomeData entries as grid cards and reports taps as adapter positions. createHolder sizes
 * each card from DisplayDimens before binding and attaches a click handler. bindItem fills the
 * title, icon and two count texts, and stores the holder in the row's tag so the handler can ask
 * it for its current position. setItems swaps the backing list, sets the animate flag and replaces
 * the MediaPlayer, releasing any earlier one. A listener must be set through setItemClickListener
 * before the first tap.
 */
package com.melletix.appsmonitor.home

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaPlayer
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melletix.appsmonitor.R
import com.melletix.appsmonitor.ViewIds
import com.melletix.appsmonitor.utils.DisplayDimens
import com.melletix.appsmonitor.widgets.SquareImageView

class HomeAdapter(private var items: ArrayList<HomeData>, private val activity: Activity) :
    RecyclerView.Adapter<HomeAdapter.HomeViewHolder>() {

    interface HomeItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * adapterPosition is read at tap time, so it reflects where the holder is now; it can be
     * RecyclerView.NO_POSITION (-1) while a data change is pending.
     */
    fun onItemClick(view: View?) {
        (view!!.tag as HomeViewHolder).apply { itemClickListener.onItemClick(adapterPosition) }
    }

    /**
     * Being lateinit, reading it before setItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: HomeItemClickListener

    fun setItemClickListener(itemClickListener: HomeItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: HomeViewHolder, position: Int) {
        holder.itemView.tag = holder
        // permittedAppCounts appears both here and in the used-apps label below.
        holder.descriptionView.text = "${items[position].permittedAppCounts} ${items[position].itemNotes}"
        holder.titleView.text = items[position].itemTitle
        holder.iconView.setImageResource(items[position].resourceID)
        holder.usedAppsView.text = "${items[position].permittedAppCounts} apps"
    }

    private var mediaPlayer: MediaPlayer? = null
    private var animate = true

    fun setItems(items: ArrayList<HomeData>) {
        this.items = items
        animate = true
        notifyDataSetChanged()
        // The old player is released before its reference is replaced; on the first call
        // mediaPlayer is null and the safe call skips the release.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_home, parent, false)
        // The cast holds only when the parent RecyclerView uses a GridLayoutManager, which
        // generates these params.
        val gridLayoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        gridLayoutParams.width = DisplayDimens().getGridItemWidth(activity)
        // Height is the grid item height, capped at the width plus three quarters of it
        val shouldHeight = DisplayDimens().getGridItemHeight(activity)
        // Integer maths: for a width of 300 px, 300*15/20 = 225, so the cap is 525. A grid height
        // of 600 is cut to 525, while 480 stays 480.
        val calculatedHeight =
            DisplayDimens().getGridItemWidth(activity) * 15 / 20 + DisplayDimens().getGridItemWidth(activity)
        // When the two values are equal the else branch runs, giving the same height.
        if (shouldHeight < calculatedHeight) {
            gridLayoutParams.height = shouldHeight
        } else {
            gridLayoutParams.height = calculatedHeight
        }
        view.layoutParams = gridLayoutParams
        view.setOnClickListener { onItemClick(it) }
        return HomeViewHolder(view)
    }

    class HomeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<AppCompatTextView>(ViewIds.Id.title)!!
        val descriptionView = view.findViewById<AppCompatTextView>(ViewIds.Id.description)!!
        val iconView = view.findViewById<SquareImageView>(ViewIds.Id.icon)!!
        val usedAppsView = view.findViewById<TextView>(ViewIds.Id.usedApps)!!
    }
}
