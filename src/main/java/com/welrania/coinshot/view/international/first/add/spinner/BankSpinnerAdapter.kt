/*
 * Spinner adapter that shows the name of each bank in a list of banks. The closed spinner and its
 * drop-down rows use separate layouts, each filled from bankData by position. Both paths reuse a
 * recycled row when one is given, and find its TextView again through a holder stored in the row's
 * tag. Row inflation goes through the class's own context and never through the list kept by
 * ArrayAdapter.
 */
package com.welrania.coinshot.view.international.first.add.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.util.MessageLoader

/**
 * The superclass is built without a list, so its own item list stays empty and every count and row
 * comes from bankData instead.
 */
class BankSpinnerAdapter(private var context: Context, private var bankData: List<Bank>)  : ArrayAdapter<String>(context, R.layout.item_international_bank) {

  init {
    // Referencing the MessageLoader object forces its initialization before any row is built.
    MessageLoader
  }

  /**
   * Builds a drop-down row. On the first call it inflates item_international_bank_drop and caches
   * the TextView in a DropViewHolder tag. On later calls it reuses convertView, whose tag must
   * already be a DropViewHolder, or the cast fails.
   */
  private fun buildDropDownViewFromObject(position: Int, convertView: View?, parent: ViewGroup): View {
    val holder : DropViewHolder
    val rowView : View

    if (convertView == null) {
      val inflater = LayoutInflater.from(context)
      rowView = inflater.inflate(R.layout.item_international_bank_drop, parent, false)
      holder = DropViewHolder()
      holder.companyView = rowView.findViewById(R.id.tvCompany)

      rowView.tag = holder
    } else {
      rowView = convertView
      holder = rowView.tag as DropViewHolder
    }

    holder.companyView.text = bankData[position].name

    return rowView
  }

  /**
   * Without this override the count would come from ArrayAdapter's empty list, and the spinner
   * would show no rows.
   */
  override fun getCount(): Int {
    return bankData.size
  }

  override fun setDropDownViewResource(resource: Int) {
    super.setDropDownViewResource(resource)
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    return buildDropDownViewFromObject(position, convertView, parent)
  }

  /**
   * Builds the closed spinner's view from item_international_bank, with a BankViewHolder in the
   * tag. It caches the TextView the same way the drop-down path does.
   */
  override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
    var convertView = mConvertView
    val holder : BankViewHolder

    if (convertView != null) {
      // A reused view has its left padding set to 0, and its other padding is kept.
      convertView.setPadding(0, convertView.paddingTop, convertView.paddingRight, convertView.paddingBottom)
    }

    if (convertView == null) {
      val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      convertView = inflater.inflate(R.layout.item_international_bank, parent, false)
      holder = BankViewHolder()
      holder.companyView = convertView.findViewById(R.id.tvCompany)

      convertView.tag = holder
    } else {
      holder = convertView.tag as BankViewHolder
    }

    holder.companyView.text = bankData[position].name

    return convertView!!
  }

  inner class BankViewHolder {
    lateinit var companyView: TextView
  }

  inner class DropViewHolder {
    lateinit var companyView : TextView
  }
}
