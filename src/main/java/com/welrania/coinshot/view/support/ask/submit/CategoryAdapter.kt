/*
 * Shows inquiry categories as rows, each with a localized name and a radio button, and keeps a
 * single choice across recycled rows. selectedPosition records the chosen index, and
 * selectedButton holds the radio button currently showing it, so a new tap can uncheck the old
 * one. onBindViewHolder resyncs both whenever a holder is reused, and every tap passes the
 * category's code to the listener.
 */
package com.welrania.coinshot.view.support.ask.submit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.util.MessageLoader

class CategoryAdapter(
    private var categories: List<QnaFormat.Category>,
    private var context: Context,
    private var listener: OnCategoryListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val translator = MessageLoader
    /**
     * Refers to a view inside a recycled holder, so it is valid only while that holder still shows
     * the selected row.
     */
    private var selectedButton: RadioButton? = null
    /**
     * NO_POSITION means nothing is chosen, so every row binds unchecked.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    interface OnCategoryListener {
        fun onCategorySelected(code: String)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is CategoryViewHolder) {

            val category = categories[position]

            translator.setMessage(context, category.name, viewHolder.nameView)
            viewHolder.radioButton.isChecked = position == selectedPosition
            // A holder showing the selected row becomes selectedButton. A recycled holder that was
            // selectedButton but now shows another row is dropped, so a later tap cannot uncheck
            // an unrelated row.
            selectedButton = if (position == selectedPosition) viewHolder.radioButton else selectedButton.takeUnless { it === viewHolder.radioButton }

            // The row and the radio button run identical handlers, so tapping either one selects
            // the category.
            viewHolder.rowLayout.setOnClickListener {
                selectedButton?.isChecked = false
                selectedButton = viewHolder.radioButton
                // The position is captured at bind time, and a rebind replaces these handlers with
                // fresh ones.
                selectedPosition = position
                viewHolder.radioButton.isChecked = true
                listener.onCategorySelected(category!!.code)
            }


            viewHolder.radioButton.setOnClickListener {
                selectedButton?.isChecked = false
                selectedButton = viewHolder.radioButton
                selectedPosition = position
                viewHolder.radioButton.isChecked = true
                listener.onCategorySelected(category!!.code)
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_support_ask_submit, viewGroup, false)

        return CategoryViewHolder(
            view
        )
    }


    /**
     * Looks up the row's three views once per holder, so binding does no further searches.
     */
    class CategoryViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val rowLayout: ConstraintLayout = parent.findViewById(R.id.constraintLayout_view_support_ask_category_item)
        val radioButton: RadioButton = parent.findViewById(R.id.radioButton_view_support_ask_submit)
        val nameView: TextView = parent.findViewById(R.id.textView_view_support_ask_submit)
    }
}
