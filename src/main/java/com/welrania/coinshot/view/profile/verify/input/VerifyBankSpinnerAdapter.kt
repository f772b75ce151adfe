/*
 * Spinner adapter that draws each CodeName as a bank row with a name and an optional logo. Both
 * the closed spinner and its drop-down use the same rows.
 */
package com.welrania.coinshot.view.profile.verify.input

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
import java.util.ArrayList

class VerifyBankSpinnerAdapter(private var context: Context, private var items: ArrayList<CodeName>) : ArrayAdapter<String>(context, R.layout.item_verify_bank_list) {
    private val strings = MessageLoader.DEFAULT

    /**
     * The ArrayAdapter is created with no items, so the count must come from items; otherwise it
     * would stay zero.
     */
    override fun getCount(): Int {
        return this.items.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
        var convertView = mConvertView
        val holder: ViewHolder
        // A row is inflated once and its views are cached in a ViewHolder stored in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_verify_bank_list, parent, false)
            holder = ViewHolder()
            holder.tvBank = convertView.findViewById(R.id.tvBank)
            holder.imgLogo = convertView.findViewById(R.id.imgLogo)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // The bank name is passed to setMessage as the key argument, the same way the activity
        // passes its message keys.
        strings.setMessage(context, items[position].name!!,holder.tvBank)
        val logoUrl = items[position].url
        // A null or empty url hides the logo. The VISIBLE branch is needed because a recycled row
        // may have been hidden earlier.
        if (logoUrl == ""|| logoUrl == null) {
            holder.imgLogo.visibility = View.GONE
        } else {
            holder.imgLogo.visibility = View.VISIBLE
            Glide.with(context).load(logoUrl).into(holder.imgLogo)
        }
        return convertView!!
    }

    inner class ViewHolder {
        lateinit var tvBank: TextView
        lateinit var imgLogo: ImageView
    }
}
