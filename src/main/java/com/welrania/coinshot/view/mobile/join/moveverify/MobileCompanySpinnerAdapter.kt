/*
 * Shows a list of CodeName entries as spinner rows, putting each entry's name into an inflated
 * item_mobile_company row for both the closed spinner and its dropdown. Rows are recycled through
 * a ViewHolder kept in the row view's tag.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import kotlinx.android.synthetic.main.item_mobile_company.view.*

class MobileCompanySpinnerAdapter(
    private var context : Context,
    private var provider : ArrayList<CodeName>
) : ArrayAdapter<String>(context, R.layout.item_mobile_company) {
    // The count comes from provider rather than from the ArrayAdapter's own item list, which the
    // constructor leaves empty.
    override fun getCount() : Int  = provider.size
    override fun getDropDownView(
        position : Int, convertView: View?, parent: ViewGroup
    ) : View = getView(position, convertView, parent)

    override fun getView(
        position : Int, mConvertView: View?, parent: ViewGroup
    ) : View = this.run {
        var convertView = mConvertView
        var holder = ViewHolder()

        // A new row stores its TextView in a holder that is saved as the tag. A recycled row reads
        // that holder back, so the same TextView is reused without looking the view up again.
        if(convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_mobile_company, parent, false)

            holder.tvCompany = convertView.tvCompany
            convertView.tag = holder
        } else holder =
            convertView.tag as ViewHolder

        // The entry's name must be non-null, because the !! throws for a null name.
        holder.tvCompany.text =
            provider[position].name!!
        convertView!!
    }

    inner class ViewHolder {
        lateinit var tvCompany : TextView
    }
}
