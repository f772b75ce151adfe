/*
 * Shows a list of ID types as rows with a name, an icon and a radio button, and allows one
 * selection at a time. A row click and a radio click take the same path: the new item and its
 * radio are recorded, the previously recorded radio is unchecked, and the item's code is passed to
 * the listener. Because rows are recycled, each bind sets the radio's checked state from the
 * recorded item. A bind also re-points the recorded radio when the selected item's row is redrawn.
 */
package com.welrania.coinshot.view.register.second.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.util.MessageLoader

class IdTypeAdapter(
    private val items: List<IdType>,
    private val context: Context,
    private val listener: IdTypeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val messageLoader = MessageLoader.Companion
    /**
     * Radio of the row currently showing the selected item; null until the first click.
     */
    private var selectedButton: RadioButton? = null
    /**
     * Compared by reference in onBindViewHolder, so only the exact object that was clicked counts
     * as selected. While it is null, every bound radio is unchecked.
     */
    private var selectedItem: IdType? = null

    /**
     * The previous radio is unchecked before the new one is stored, which keeps one checked radio
     * on screen. The cast holds because onCreateViewHolder only creates IdTypeViewHolder.
     */
    private fun onRadioClick(holder: RecyclerView.ViewHolder, item: IdType, v: View?) {
        selectedItem = item
        selectedButton?.setChecked(false)
        selectedButton = (holder as IdTypeViewHolder).radioButton
        holder.radioButton.setChecked(true)
        listener.onCodeSelected(item.code)
    }
    /**
     * Performs the same steps as onRadioClick, so tapping anywhere on the row selects the item
     * just as tapping the radio does.
     */
    private fun onRowClick(holder: RecyclerView.ViewHolder, item: IdType, v: View?) {
        selectedItem = item
        selectedButton?.setChecked(false)
        selectedButton = (holder as IdTypeViewHolder).radioButton
        holder.radioButton.setChecked(true)
        listener.onCodeSelected(item.code)
    }
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * Listeners are set again on every bind so that they capture this row's current item rather
     * than the one the recycled view showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IdTypeViewHolder) {
            val item = items[position]
            messageLoader.setMessage(context, item.name, holder.titleView)
            Glide.with(context)
                .load(item.url)
                .into(holder.iconView)
            holder.rootLayout.setOnClickListener { v -> onRowClick(holder, item, v) }
            holder.radioButton.setOnClickListener { v -> onRadioClick(holder, item, v) }
            // The state is set in both directions because a recycled radio keeps whatever checked
            // state it had for its previous item.
            holder.radioButton.setChecked(item === selectedItem)
            // Without this, the next click would uncheck a radio that may now be showing a
            // different item.
            if (item === selectedItem) selectedButton = holder.radioButton
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_idtype, parent, false)
        return IdTypeViewHolder(view)
    }

    /**
     * Looks up the row's four views once, when the row is inflated, so later binds reuse them.
     */
    class IdTypeViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val titleView: TextView
        val radioButton: RadioButton
        val iconView: ImageView

        val rootLayout: ConstraintLayout

        init {
            titleView = itemView.findViewById(R.id.tvIdTypeName)
            radioButton = itemView.findViewById(R.id.rbIdType)
            iconView = itemView.findViewById(R.id.ivIdType)
            rootLayout = itemView.findViewById(R.id.layoutIdType)
        }
    }

    /**
     * Called on every click, including a repeat click on the item that is already selected.
     */
    interface IdTypeListener {
        fun onCodeSelected(code: String)
    }
}
