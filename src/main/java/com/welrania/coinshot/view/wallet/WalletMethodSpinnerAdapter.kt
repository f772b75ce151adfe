/*
 * Shows a list of method names in a spinner, using one item layout for both the closed row and the
 * dropdown rows. Each row's text comes from MessageLoader, using the key "wallet.history." plus
 * the name. Each inflated row keeps a ViewHolder in its tag so a reused row skips the view lookup.
 */
package com.welrania.coinshot.view.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class WalletMethodSpinnerAdapter(private var context: Context, private var names: ArrayList<String>)
    : ArrayAdapter<String>(context, R.layout.item_wallet_method) {

    private val localizer = MessageLoader.DEFAULT

    /**
     * Counts from names, not from the ArrayAdapter's own list, which the constructor leaves empty,
     * so position always indexes into names.
     */
    override fun getCount(): Int {
        return names.size
    }

    /**
     * Dropdown rows are built by getView, so they look the same as the selected row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view: View?
        val vh: ViewHolder

        if (convertView == null) {

            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = mInflater.inflate(R.layout.item_wallet_method, parent, false)

            vh = ViewHolder()
            vh.methodText = view.findViewById(R.id.tvMethod)
            view.tag = vh
        } else {
            view = convertView
            vh = convertView.tag as ViewHolder
        }

        // For a name X the key is "wallet.history.X", resolved into the holder's TextView each
        // time a row is bound or reused.
        localizer.setMessage(context, "wallet.history."+names[position], vh.methodText)

        return view!!
    }

    inner class ViewHolder {
        lateinit var methodText: TextView
    }
}
