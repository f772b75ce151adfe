/*
 * Lists companies in a RecyclerView, each row showing a name and an image loaded by Glide, and
 * highlights one clicked row at a time. A click puts the default background back on the previously
 * highlighted row, gives the clicked row the selected background, and reports the company's seq to
 * the listener. Only one row view is remembered, so the highlight is tied to a view object rather
 * than to a position.
 */
package com.welrania.coinshot.view.paynet.second.company

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.PaynetCompany
import com.welrania.coinshot.util.MessageLoader

class PaynetCompanyAdapter(val context: Context,
                           private val companies: ArrayList<PaynetCompany>,
                           private val listener: OnCompanySelectedListener) : RecyclerView.Adapter<PaynetCompanyAdapter.CompanyViewHolder>() {

    private val localizer = MessageLoader

    /**
     * The layout of the last clicked row, or null before the first click.
     */
    private var selectedItemView: ConstraintLayout? = null
    /**
     * Both backgrounds are loaded once per adapter and shared by all rows.
     */
    private val selectedBackground: Drawable? = ContextCompat.getDrawable(context,R.drawable.white_radius_65_selected)
    private val defaultBackground: Drawable? = ContextCompat.getDrawable(context,R.drawable.white_radius_65)


    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        val company = companies[position]
        holder.nameView.text = company.name
        Glide.with(context).load(company.url).into(holder.flagView)

        holder.layout.setOnClickListener{

            // The order matters: with row A highlighted, a click on row B resets A, remembers B,
            // then highlights B.
            selectedItemView?.background = defaultBackground
            selectedItemView = holder.layout
            holder.layout.background = selectedBackground

            // A company with a null seq throws here, after its row has already been highlighted.
            listener.onCompanySelected(company.seq!!)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CompanyViewHolder {
        return CompanyViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // Both branches give the list size, so an empty list yields 0 either way.
        return if(companies.isNotEmpty())
            companies.size
        else 0
    }

    inner class CompanyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_paynet_company, parent,false)){
        val layout: ConstraintLayout = itemView.findViewById(R.id.itemLayout)
        val nameView: TextView = itemView.findViewById(R.id.tvCompanyName)
        val flagView: ImageView = itemView.findViewById(R.id.imgCompanyFlag)
    }

    interface OnCompanySelectedListener{
        fun onCompanySelected(seq: Long)
    }
}
