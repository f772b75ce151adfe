/*
 * Lists franchises as cards, each showing name, address with phone, region and type labels, a row
 * of language flags and USIM/PAY markers. Region and type text are looked up from message keys
 * built from each franchise's fields. One card is highlighted at a time: selectedPosition keeps
 * the choice across rebinding, and selectedLayout holds the painted view so the next click can
 * reset it. Clicking a card highlights it and opens MobileIssuanceMapActivity with the franchise
 * and the isButton flag.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.pickup.issuance.map.MobileIssuanceMapActivity

class MvnoFranchiseAdapter(

    private val franchises: ArrayList<MvnoFranchise>,
    private val context: Context,
    val isButton : Boolean

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val formatter = MessageLoader.DEFAULT

    private var selectedLayout: ConstraintLayout? = null
    /**
     * NO_POSITION is -1, so no row matches until a card is clicked.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Both drawables are loaded once and shared by every card.
     */
    private val selectedBackground = ContextCompat.getDrawable(context, R.drawable.purple_f5_radius_9)
    private val defaultBackground = ContextCompat.getDrawable(context, R.drawable.white_radius_9)

    class FranchiseHolder internal constructor(parent: View) : RecyclerView.ViewHolder(parent) {
        val name: TextView = itemView.findViewById(R.id.nameText)
        val address: TextView = itemView.findViewById(R.id.addressText)
        val usim: TextView = itemView.findViewById(R.id.usimText)
        val pay: TextView = itemView.findViewById(R.id.payText)
        val region: TextView = itemView.findViewById(R.id.regionText)
        val type: TextView = itemView.findViewById(R.id.typeText)
        val languageList: RecyclerView = itemView.findViewById(R.id.languageList)
        val container: ConstraintLayout = itemView.findViewById(R.id.franchiseLayout)
    }

    override fun getItemCount(): Int {
        return franchises.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only FranchiseHolder, so this check holds for every row.
        if (holder is FranchiseHolder) {
            val franchiseHolder = holder
            val issuance = franchises[position]
            franchiseHolder.name.text = issuance.name
            franchiseHolder.address.text = issuance.address + " \n" + issuance.phone
            // A region value r builds the key mvno.franchisee.region.r, with "[" and "]" passed as
            // the wrappers.
            formatter.setWrappedMessage(
                context,
                "mvno.franchisee.region." + issuance.region,
                franchiseHolder.region, "[", "]"
            )

            // The type is lowercased before building the key; a null type leaves the text "null"
            // at the end of the key, since string concatenation prints null that way.
            formatter.setWrappedMessage(
                context,
                "mvno.franchisee.type." + issuance.type?.toLowerCase(),
                franchiseHolder.type, "[", "]"
            )

            // Setting the adapter to null keeps a recycled row from showing flags from a franchise
            // bound earlier.
            if (!issuance.language_list.isNullOrEmpty()) {
                franchiseHolder.languageList.adapter = FlagAdapter(issuance.language_list, context)
            } else {
                franchiseHolder.languageList.adapter = null
            }
            // Both markers are reset to visible before the tags are read, because a recycled
            // holder may still carry GONE from its last franchise.
            franchiseHolder.usim.visibility = View.VISIBLE
            franchiseHolder.pay.visibility = View.VISIBLE
            val tagList = issuance.tag_list
            if (tagList != null) {
                // A "USIM" tag hides usim and a "PAY" tag hides pay, and other tags are ignored;
                // for example, tags ["PAY"] leave usim shown and pay hidden.
                for (tag in tagList.withIndex()) {
                    when {
                        tag.value == "USIM" -> {
                            franchiseHolder.usim.visibility = View.GONE
                        }
                        tag.value == "PAY" -> {
                            franchiseHolder.pay.visibility = View.GONE

                        }
                    }

                }

            }
            // Reapplying the background on every bind keeps recycled cards from showing a stale
            // highlight, and the selected row becomes selectedLayout again.
            if (position == selectedPosition) {
                franchiseHolder.container.background = selectedBackground
                selectedLayout = franchiseHolder.container
            } else {
                franchiseHolder.container.background = defaultBackground
            }
            // The old highlight is cleared before this card is painted, so only one card stays
            // highlighted; adapterPosition records the row's position at click time.
            franchiseHolder.container.setOnClickListener {
                selectedLayout?.background = defaultBackground
                franchiseHolder.container.background = selectedBackground
                selectedLayout = franchiseHolder.container
                selectedPosition = franchiseHolder.adapterPosition
                val intent = Intent(context, MobileIssuanceMapActivity::class.java)
                // putExtra with a MvnoFranchise compiles only if it is Serializable or Parcelable.
                intent.putExtra("issuance", issuance)
                intent.putExtra("isButton", isButton)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false here as well, because RecyclerView adds the row itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_mobile_issuance, parent, false)
        return FranchiseHolder(view)
    }

}
