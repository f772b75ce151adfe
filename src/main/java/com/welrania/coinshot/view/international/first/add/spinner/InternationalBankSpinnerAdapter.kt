/*
 * Fills a spinner with the names of SpinnerData entries, both in the closed field and in the open
 * drop-down list. The ArrayAdapter's own array stays empty, so getCount and both view methods read
 * items directly. Closed rows and drop-down rows inflate different layouts. They keep their
 * TextView in separate holder classes stored in the view's tag, so each method expects any
 * recycled view it receives to carry its own holder type.
 */
package com.welrania.coinshot.view.international.first.add.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.util.MessageLoader

class InternationalBankSpinnerAdapter(
    private val context: Context,
    private val items: List<SpinnerData>
) : ArrayAdapter<String>(context, R.layout.item_international_bank) {
    private val translator = MessageLoader.Companion

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return bindDropView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled closed view has its left padding forced to 0 while top, right and bottom stay
        // as they were; a freshly inflated view keeps its layout padding.
        convertView?.setPadding(
            0,
            convertView.paddingTop,
            convertView.paddingRight,
            convertView.paddingBottom
        )

        val view: View
        val holder: ViewHolder
        // The TextView lookup happens only on inflation; later binds reuse the holder cached in
        // the tag.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_international_bank, parent, false)
            holder = ViewHolder()
            holder.companyView = view.findViewById(R.id.tvCompany)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.companyView.text = items[position].name
        return view
    }

    /**
     * The row count comes from items, since the constructor passes no list to ArrayAdapter.
     */
    override fun getCount(): Int = items.size
    override fun setDropDownViewResource(resource: Int) {
        super.setDropDownViewResource(resource)
    }

    /**
     * Uses the same recycle pattern as getView, but with the drop-down layout and DropViewHolder.
     */
    private fun bindDropView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: DropViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_international_bank_drop, parent, false)
            holder = DropViewHolder()
            holder.companyView = view.findViewById(R.id.tvCompany)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as DropViewHolder
        }

        val item = items[position]
        holder.companyView.text = item.name
        return view
    }

    inner class ViewHolder {
        lateinit var companyView: TextView
    }

    inner class DropViewHolder {
        lateinit var companyView: TextView
    }
}
