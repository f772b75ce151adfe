/*
 * Feeds plan names into a spinner. The count and each row come from the list passed in, not from
 * ArrayAdapter's own item storage, and the drop-down rows reuse the same view code. A tag-attached
 * holder lets recycled rows skip the view lookup.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.util.MessageLoader

class MobilePlanSpinnerAdapter(private var context: Context, private var list: ArrayList<MvnoPlan>): ArrayAdapter<String>(context, R.layout.item_mobile_company) {
    private val textProvider = MessageLoader

    override fun getCount(): Int {
        // The superclass was built with no items, so this override is what makes any rows appear.
        return list.size
    }

    /**
     * The drop-down list looks the same as the selected item.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder

        // A fresh view gets a holder stored in its tag; a recycled view already has one, which the
        // cast reads back.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_mobile_company, parent, false)
            holder = ViewHolder()
            holder.tvCompany = view.findViewById(R.id.tvCompany)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = list[position]
        // A plan with a null name throws here.
        holder.tvCompany.text = item.name!!

        return view
    }

    inner class ViewHolder{
        lateinit var tvCompany: TextView
    }
}
