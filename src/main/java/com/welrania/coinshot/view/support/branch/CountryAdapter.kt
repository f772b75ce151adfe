/*
 * Lists country codes as a grid of cells labelled with translated names and keeps at most one of
 * them highlighted. Selection lives in three fields: the code, plus direct references to the
 * highlighted cell's layout and text, so a click can reset that cell without rebinding. Binding
 * works out the highlight again from the code, and a click moves the highlight and reports the
 * code to CountrySelectListener.
 */
package com.welrania.coinshot.view.support.branch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class CountryAdapter (
    private val context: Context,
    private val countries: List<String>,
    private val listener: CountrySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val translator = MessageLoader.DEFAULT
    /**
     * These point at the views of the current selection, or are null before it is bound or after
     * its holder is rebound to another country.
     */
    private var selectedLayout : ConstraintLayout? = null
    private var selectedText : TextView? = null
    private var selectedCountry = "UZ"

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CountryViewHolder) {
            val entity = countries[position]
            translator.setMessage(context, "country.${entity}", holder.nameView)
            // The selected code (UZ at first, to match the activity's default selectedCountry) is
            // highlighted on bind, and its cell becomes the one the next click resets.
            if (entity == selectedCountry) {
                selectedLayout = holder.layout
                selectedText = holder.nameView
                holder.layout.background = ContextCompat.getDrawable(context, R.drawable.info_btn_back_deep_fill)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                // A recycled holder that showed the selection may now carry another country.
                // Dropping the references keeps the next click from resetting this cell, and
                // binding the selected country again points the fields at its new holder.
                if (selectedLayout === holder.layout) {
                    selectedLayout = null
                    selectedText = null
                }
                holder.layout.background = ContextCompat.getDrawable(context, R.drawable.info_btn_back_deep)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDeep))
            }

            // Each bind installs a fresh listener that captures this bind's entity and holder, so
            // a click selects the country the cell currently shows.
            holder.layout.setOnClickListener {
                // Reset the previously selected country before highlighting the new one.
                if (selectedLayout != null) {
                    selectedLayout!!.background = ContextCompat.getDrawable(context, R.drawable.info_btn_back_deep)
                    selectedText!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDeep))
                }
                selectedLayout = holder.layout
                selectedText = holder.nameView
                holder.layout.background = ContextCompat.getDrawable(context, R.drawable.info_btn_back_deep_fill)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
                selectedCountry = entity
                listener.onCountrySelected(entity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_branch_country, parent, false)
        return CountryViewHolder(view)
    }

    /**
     * Both lookups are forced non-null, so item_branch_country must contain countryLayout and
     * countryName.
     */
    class CountryViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.countryLayout)!!
        val nameView: TextView = itemView.findViewById<TextView>(R.id.countryName)!!
    }

    interface CountrySelectListener {
        fun onCountrySelected(country: String)
    }

}
