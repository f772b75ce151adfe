/*
 * Lists manufacturer choices as rows, highlights at most one selected row and reports the chosen
 * code to a listener. A click moves the highlight from the previously selected row to the clicked
 * one and sends that item's code. Binding re-applies the highlight to whichever holder now shows
 * the selected item, so recycled rows stay correct. The row whose code is "etc" also shows a text
 * field, and non-empty text typed there is reported as the code instead, so the listener's latest
 * call decides the value.
 */
package com.welrania.coinshot.view.mobile.join.phone

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

class ManufactureAdapter(items: ArrayList<CodeName>, context: Context, listener: OnCodeSelectedListener) :
    RecyclerView.Adapter<ManufactureAdapter.ManufactureViewHolder>() {

    private val localizer = MessageLoader.DEFAULT
    private val items: ArrayList<CodeName> = items
    private val context: Context = context
    private val listener: OnCodeSelectedListener = listener

    /**
     * The selected row is tracked by item and by its current view, so only one row is shown as
     * highlighted at a time.
     */
    private var selectedLayout: ConstraintLayout? = null
    private var selectedLabel: TextView? = null
    private var selectedItem: CodeName? = null

    /**
     * Both drawables are loaded once here and set on every row as rows are bound or clicked.
     */
    private val selectedBackground: Drawable? = ContextCompat.getDrawable(context, R.drawable.mobile__radius_125)
    private val normalBackground: Drawable? = ContextCompat.getDrawable(context, R.drawable.white_radius_125)

    interface OnCodeSelectedListener {
        fun onCodeSelected(code: String)
    }

    inner class ManufactureViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_join_manufature, parent, false)) {
        val layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutItem)!!
        val label: TextView = itemView.findViewById<TextView>(R.id.tvName)!!
        val editText: EditText = itemView.findViewById<EditText>(R.id.etInput)!!
    }

    /**
     * An empty list gives 0, the same as items.size.
     */
    override fun getItemCount(): Int  = if (items.isNotEmpty()) items.size else 0
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ManufactureViewHolder = ManufactureViewHolder(viewGroup)

    /**
     * The old highlight is reset through the stored views before the new holder becomes selected,
     * and that step is skipped when nothing was selected yet. Clicking row B after row A leaves A
     * on normalBackground with mobile text and B on selectedBackground with white text, and sends
     * B's code to the listener.
     */
    private fun onItemClicked(holder: ManufactureViewHolder, item: CodeName, view: View) {
        if (selectedLayout != null) {
            selectedLayout!!.background = normalBackground
            selectedLabel!!.setTextColor(ContextCompat.getColor(this.context, R.color.mobile))
        }

        selectedLayout = holder.layout
        selectedItem = item
        holder.layout.background = selectedBackground
        selectedLabel = holder.label
        holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.white))
        listener.onCodeSelected(item.code!!)
    }

    /**
     * One watcher instance is shared by every etc row. Empty text is ignored, so clearing the
     * field leaves the listener's last value unchanged.
     */
    private val textWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != "")
                listener.onCodeSelected(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun onBindViewHolder(holder: ManufactureViewHolder, i: Int) {
        val item = items[i]
        holder.label.text = item.name
        // This is an identity comparison, so only the exact object last clicked counts as
        // selected. The stored views are pointed at this holder because the old ones may now show
        // another item.
        if (item === selectedItem) {
            selectedLayout = holder.layout
            selectedLabel = holder.label
            holder.layout.background = selectedBackground
            holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.white))
        } else {
            holder.layout.background = normalBackground
            holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.mobile))
        }

        holder.layout.setOnClickListener { onItemClicked(holder, item, it) }

        if(item.code == "etc") {
            holder.editText.visibility = View.VISIBLE
            // Removing before adding keeps the shared watcher from being attached twice when the
            // same holder is bound again.
            holder.editText.removeTextChangedListener(textWatcher)
            holder.editText.addTextChangedListener(textWatcher)
        }
        else
            holder.editText.visibility = View.GONE
        
    }
}
