/*
 * Shows manufacturers as tappable rows, highlights the row last tapped and opens the phone list
 * for that manufacturer. onBindViewHolder paints each row as selected or normal by comparing its
 * item with clickItem. The click listener repaints the previously stored views back to normal,
 * then records and highlights the new ones. Binding and clicks share this click state (the item
 * plus its three views), so both must keep it in step.
 */
package com.welrania.coinshot.view.mobile.support.phone.manufacture

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.support.phone.list.MobilePhoneListActivity

/**
 * items is read by position and never modified here; context supplies colors and drawables and
 * also launches the next screen.
 */
class ManufactureAdapter(private val items: ArrayList<CodeName>, private val context: Context): RecyclerView.Adapter<ManufactureAdapter.ManufactureViewHolder>() {
    //클릭
    private var clickLayout: ConstraintLayout? = null
    private var clickText: TextView? = null
    private var clickIcon: ImageView? = null
    /**
     * Compared by identity (===), so a different CodeName with equal fields is not treated as
     * selected.
     */
    private var clickItem: CodeName? = null
    //클릭 drawable
    private val clickDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.mobile__radius_125)
    private val normalDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.white_radius_125)
    private val remoteText = MessageLoader.Companion

    //viewHolder 생성하는 함수
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManufactureViewHolder {
        return ManufactureViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ManufactureViewHolder, position: Int) {
        val item = items[position]
        holder.nameText.text = item.name
        // Rebinding the selected item captures its current views again, so the stored views follow
        // that item even after recycling puts it in another holder.
        if (item === clickItem) {
            clickLayout = holder.layout
            clickText = holder.nameText
            clickIcon = holder.iconView
            holder.layout.background = clickDrawable
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_next_white))
        } else {
            // Every other row is reset explicitly, because a recycled holder may still carry the
            // highlight of an earlier item.
            holder.layout.background = normalDrawable
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.mobile))
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_next_purple))
        }

        holder.layout.setOnClickListener {
            //클릭 초기화
            if(clickLayout != null){
                clickLayout!!.background = normalDrawable
                clickText!!.setTextColor(ContextCompat.getColor(context, R.color.mobile))
                clickIcon!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_next_purple))
            }
            // Stores the item and its current views, so the next tap resets whichever views were
            // last highlighted and a rebound row shows the highlight only for the tapped item.
            clickItem = item
            clickLayout = holder.layout
            holder.layout.background = clickDrawable
            clickText = holder.nameText
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white))
            clickIcon = holder.iconView
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_next_white))

            // MobilePhoneListActivity receives the manufacturer code under search, false under
            // isSearch, and the display name under manufacture.
            val intent = Intent(context, MobilePhoneListActivity::class.java)
            intent.putExtra("search", item.code)
            intent.putExtra("isSearch", false)
            intent.putExtra("manufacture", item.name)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows, the same value items.size gives.
        return if(items.isNotEmpty()) items.size else 0
    }

    /**
     * Inflates item_mobile_manufature and looks up its three views once per holder; the !! fails
     * at creation if the layout lacks any of them.
     */
    inner class ManufactureViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_manufature, parent, false)){
        val layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.clayout_item_mobile_manufature_layout)!!
        val nameText: TextView = itemView.findViewById<TextView>(R.id.txt_item_mobile_manufature_name)!!
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.img_item_mobile_manufature_icon)!!

    }
}
