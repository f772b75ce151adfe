/*
 * Adapts two parallel lists to a Spinner. names supplies each row's text and images supplies the
 * URL that Glide loads into its icon, both indexed by position. The count comes from names, so
 * images needs at least as many entries. Dropdown rows are built by the same getView as the closed
 * spinner.
 */
package com.welrania.coinshot.view.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R

class CurrentSpinnerAdapter(private val context: Context, private val names: ArrayList<String>,
                            private val images: ArrayList<String>
)   : ArrayAdapter<String>(context, R.layout.item_current) {
    override fun getCount(): Int {
        return names.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
        // A new holder is made on every call, but it is discarded when the recycled view already
        // carries one in its tag.
        var holder = ViewHolder()
        var convertView = mConvertView
        if (convertView == null) {
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_current, parent, false)
            holder.mImage = convertView.findViewById<ImageView>(R.id.spinnerImg)
            holder.mName = convertView.findViewById<TextView>(R.id.spinnerText)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // Glide is given the adapter's context, not the parent's.
        Glide.with(context).load(images.get(position)).into(holder.mImage)
        holder.mName.text = names.get(position)

        // convertView is non-null at this point, because it was either passed in or just inflated.
        return convertView!!
    }

    inner class ViewHolder {
        lateinit var mImage: ImageView
        lateinit var mName : TextView
    }
}
