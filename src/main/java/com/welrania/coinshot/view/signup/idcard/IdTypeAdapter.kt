/*
 * Shows the id types as a single-choice list, where each row has a title, an icon loaded with
 * Glide and a radio button. Tapping either the row or its button checks that row, unchecks the one
 * checked before, and reports the type's code to the listener. The selection is kept in
 * selectedPosition and selectedButton because rows are rebound as they scroll.
 */
package com.welrania.coinshot.view.signup.idcard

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
    private val idTypes: List<IdType>,
    private val context: Context,
    private val listener: IdTypeSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeBinder = MessageLoader
    /**
     * The radio button currently shown as checked, so the next selection can uncheck it directly
     * without rebinding.
     */
    private var selectedButton: RadioButton? = null
    /**
     * NO_POSITION means nothing is checked when the list first appears.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = idTypes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IdTypeViewHolder) {
            val item = idTypes[position]
            typeBinder.setMessage(context, item.name, holder.titleView)
            Glide.with(context).load(item.url).into(holder.iconView)
            // A recycled row may still show another item's checked state, so it is reset here from
            // selectedPosition, and the selected row's button is remembered again.
            holder.radioButton.isChecked = position == selectedPosition
            if (position == selectedPosition) {
                selectedButton = holder.radioButton
            }

            // Row clicks and radio-button clicks do the same thing. For example, with row 2
            // selected, tapping row 0 unchecks row 2's button, checks row 0, and sends row 0's
            // code.
            holder.rootLayout.setOnClickListener {
                selectedPosition = position
                if (selectedButton != null) {
                    selectedButton?.isChecked = false
                }
                selectedButton = holder.radioButton
                holder.radioButton.isChecked = true
                listener.onIdTypeSelected(item.code)
            }

            holder.radioButton.setOnClickListener {
                selectedPosition = position
                if (selectedButton != null) {
                    selectedButton?.isChecked = false
                }
                selectedButton = holder.radioButton
                holder.radioButton.isChecked = true
                listener.onIdTypeSelected(item.code)
            }
        }
    }

    /**
     * Every row uses item_idtype, whatever the second argument is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder =
        IdTypeViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_idtype, parent, false))


    class IdTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The !! make a layout missing any of these ids fail as soon as the holder is built.
        val titleView = itemView.findViewById<TextView>(R.id.tv_idtype)!!
        val radioButton = itemView.findViewById<RadioButton>(R.id.rb_select)!!
        val iconView = itemView.findViewById<ImageView>(R.id.iv_flag)!!
        val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_types)!!
    }

    interface IdTypeSelectListener {
        fun onIdTypeSelected(idType: String)
    }
}
