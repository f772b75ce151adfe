/*
 * Adapter that binds each Recipient to an item_recipient_delete row. Each row gets the name, a
 * flag picked from TranslationLoader's flag map by country code, and a country label from
 * MessageLoader under "country." plus that code. Tapping a row opens RecipientDeleteDialog for
 * that recipient.
 */
package com.welrania.coinshot.view.international.first

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TranslationLoader

class RecipientAdapter(
    private val service: RetrofitService,
    private val data: List<Recipient>,
    private val context: Activity)
    : RecyclerView.Adapter<RecipientAdapter.ViewHolder>() {

    private val translator = MessageLoader

    inner class ViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recipient_delete, parent, false)) {

        /**
         * The !! checks make holder creation fail at once if the row layout lacks any of these
         * ids.
         */
        val nameView = itemView.findViewById<TextView>(R.id.tvName)!!
        val flagView = itemView.findViewById<ImageView>(R.id.ivFlag)!!
        val countryView = itemView.findViewById<TextView>(R.id.tvCountry)!!
        val container = itemView.findViewById<ConstraintLayout>(R.id.deleteItemLayout)!!
    }

    fun getContext(): Activity { return context }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val countries = data[i]
        val translationListener = TranslationLoader.getFlagResources()
        // 0 marks "no flag". The loop compares every key with the recipient's country and takes
        // the matching value. A country missing from the map leaves icon at 0, so the flag image
        // is cleared.
        var icon: Int?
        icon = 0
        for (images in translationListener.keys) {
            if (countries.country == images) {
                icon = translationListener[images]
            }
        }

        viewHolder.nameView.text = countries.name
        viewHolder.flagView.setImageDrawable(if (icon == 0) null else ResourcesCompat.getDrawable(getContext().resources, icon!!, null))

        translator.setMessage(getContext(), "country." + countries.country, viewHolder.countryView)

        // The dialog receives this row's name, country, resolved icon and seq.
        viewHolder.container.setOnClickListener { view->
            RecipientDeleteDialog(service, context, countries.name, countries.country, icon!!, countries.seq).show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size
        else {
            0
        }
    }


}
