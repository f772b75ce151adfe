/*
 * Shows a list of CodeName entries in a Spinner, using each entry's name as the text of both the
 * closed view and the dropdown rows. The two views use different layouts and different holder
 * classes. Each holder is kept in the view's tag, so a recycled view skips inflation and the
 * findViewById lookup. Row positions index straight into the codes list.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

/**
 * The ArrayAdapter superclass gets only a layout and no items, so all data comes from codes, read
 * through the overridden methods below.
 */
internal class CodeNameSpinnerAdapter(
    private val context: Context,
    private val codes: ArrayList<CodeName>
) : ArrayAdapter<String>(context, R.layout.item_mobile_franchise_type) {

    private val labelBinder = MessageLoader.DEFAULT

    /**
     * The superclass holds no items, so without this override the spinner would show no rows. An
     * empty codes list gives zero rows.
     */
    override fun getCount(): Int {
        return codes.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: TypeViewHolder

        // A fresh view is inflated and gets a new holder stored in its tag. A recycled view
        // returns its holder from the tag, so the TextView lookup runs only once per view.
        if (convertView == null) {
            viewHolder = TypeViewHolder()
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_mobile_franchise_type, parent, false)
            viewHolder.typeView = convertView.findViewById(R.id.tvType)
            convertView.tag = viewHolder
        } else {
            // The cast expects a recycled view that this method created, since dropdown views made
            // by bindDropView carry a CompanyViewHolder instead.
            viewHolder = convertView.tag as TypeViewHolder
        }


        // position must lie in 0 until codes.size, the range that getCount reports.
        viewHolder.typeView.text = codes!![position].name
        return convertView!!
    }

    override fun setDropDownViewResource(resource: Int) {
        super.setDropDownViewResource(resource)
    }

    /**
     * Dropdown rows use item_mobile_company and CompanyViewHolder, separate from the closed view's
     * layout and holder.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindDropView(position, convertView, parent)
    }


    private fun bindDropView(position: Int, convertView: View?, parent: ViewGroup):View{
        var convertView = convertView
        val viewHolder: CompanyViewHolder

        if (convertView == null) {
            viewHolder = CompanyViewHolder()
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_mobile_company, parent, false)
            viewHolder.companyView = convertView.findViewById(R.id.tvCompany)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as CompanyViewHolder
        }

        viewHolder.companyView.text = codes!![position].name

        return convertView!!
    }

    internal inner class CompanyViewHolder {
        lateinit var companyView: TextView
    }

    internal inner class TypeViewHolder {
        lateinit var typeView: TextView
    }

}
