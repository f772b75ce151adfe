/*
 * Shows a list of CodeName entries as single-choice rows, each with a name label and a radio
 * button, and reports the chosen entry's code through OnCodeSelectedListener. The selection is
 * kept in two fields. selectedPosition survives rebinding, so a recycled row gets the right
 * checked state. selectedButton points at the checked RadioButton view, so a new tap can uncheck
 * it directly without notifying the adapter. Tapping the row layout or the radio button runs the
 * same steps.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

class CategoryAdapter(private val list: ArrayList<CodeName>, private val context: Context,
                      private val listener: OnCodeSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view currently shown as checked; it is reassigned during binding whenever the bound
     * position equals selectedPosition, so it follows recycled views.
     */
    private var selectedButton: RadioButton? = null
    /**
     * Starts at NO_POSITION, so every row binds unchecked until the first tap.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private val strings = MessageLoader

    fun interface OnCodeSelectedListener {

        fun onCodeSelected(code: String)
    }

    class CategoryViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

        val nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)!!
        val radioButton: RadioButton = itemView.findViewById<RadioButton>(R.id.rbCategory)!!
        val itemLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutItem)!!
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            val name = list[position]
            // name.name is force-unwrapped, so a CodeName with a null name throws here.
            strings.setMessage(context, name.name!!, holder.nameView)
            holder.radioButton.isChecked = position == selectedPosition
            if (position == selectedPosition) selectedButton = holder.radioButton

            // Unchecks the previous button before checking this one; when both are the same view,
            // the row ends up checked.
            holder.itemLayout.setOnClickListener {

                if (selectedButton != null) {
                    selectedButton!!.isChecked = false
                }
                selectedButton = holder.radioButton
                holder.radioButton.isChecked = true

                selectedPosition = position
                // A null code throws here, after the radio state has already changed.
                listener.onCodeSelected(name.code!!)
            }

            // The radio button has its own listener because, being clickable, it takes the tap
            // itself and the row layout's listener would not run.
            holder.radioButton.setOnClickListener {


                if (selectedButton != null) {
                    selectedButton!!.isChecked = false
                }

                selectedButton = holder.radioButton
                holder.radioButton.isChecked = true
                selectedPosition = position

                listener.onCodeSelected(name.code!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.item_mobile_support_ask_submit, parent, false)
        return CategoryViewHolder(item)
    }
}
