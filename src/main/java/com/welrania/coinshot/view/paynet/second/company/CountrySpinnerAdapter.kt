/*
 * Shows each country as a spinner row with a localized label and a flag image loaded by Glide, and
 * the drop-down rows use the same layout. getView inflates item_paynet_country only when no
 * recycled row is given, then keeps its two child views in a CountryViewHolder stored in the row's
 * tag. Rows are counted and read from the countries list, because the ArrayAdapter superclass is
 * given no items of its own.
 */
package com.welrania.coinshot.view.paynet.second.company

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

class CountrySpinnerAdapter(private var context: Context,
                            private var countries: ArrayList<CodeName>) : ArrayAdapter<String>(context, R.layout.item_paynet_country) {

    private val localizer = MessageLoader

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    /**
     * The superclass holds no items, so without this override the spinner would report zero rows
     * and show nothing.
     */
    override fun getCount(): Int {
        return countries.size}

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: CountryViewHolder

        if(convertView == null){
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            view = inflater.inflate(R.layout.item_paynet_country, parent, false)
            holder = CountryViewHolder()
            holder.nameView = view.findViewById(R.id.tvName)
            holder.flagView = view.findViewById(R.id.imgFlag)

            view.tag = holder
        }else{
            // A recycled row already carries the holder that was put in its tag when it was first
            // inflated.
            holder = convertView.tag as CountryViewHolder
        }

        // The label is the country's code, used as a message key, while the activity selects by
        // name; a null code throws here.
        val label = countries[position].code!!
        localizer.setMessage(context,label, holder.nameView)
        Glide.with(context).load(countries[position].url).into(holder.flagView)
        return view!!
    }

    inner class CountryViewHolder{
        lateinit var nameView: TextView
        lateinit var flagView: ImageView
    }
}
