/*
 * Binds each plan to a card that shows its name, base price and optional promotion, with links to
 * the details or the next step. Tapping a card highlights it. selectedPosition records which
 * position is highlighted, and selectedCard records the container currently drawn with that
 * highlight. Binding keeps the two in step as holders are reused. The detail and next-step taps
 * start activities whose target and extras depend on isPlanChange.
 */
package com.welrania.coinshot.view.mobile.charge.list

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
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.mobile.charge.detail.MobileChargeDetailActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity

class PlanAdapter(
    private val data: ArrayList<MvnoPlan>,
    val context: Context,
    type: String,
    val isPlanChange: Boolean
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {
    private val localizer: MessageLoader.Companion = MessageLoader
    /**
     * Both backgrounds are loaded once and set on whichever container needs them.
     */
    private val selectedBackground = ContextCompat.getDrawable(context, R.drawable.purple_f5_radius_9)
    private val defaultBackground = ContextCompat.getDrawable(context, R.drawable.white_radius_9)
    /**
     * Null while no bound holder shows the selected position.
     */
    private var selectedCard: ConstraintLayout? = null
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: PlanViewHolder, i: Int) {
        val plan = data[i]
        holder.nameText.text = plan.name
        // The base amount is formatted as input text and suffixed with the currency label.
        holder.priceText.text =
            TextFormatter.formatAmountInput(plan.base.toString()) + " KRW"
        localizer.setMessage(context, "mvno.plan.label.next", holder.nextText)
        localizer.setMessage(context, "mvno.plan.label.baseMonth", holder.baseMonthText)
        localizer.setMessage(context, "mvno.plan.label.showDetail", holder.detailText)

        // Both null and empty promotions hide the label; the else branch also clears visibility
        // left over from a previous bind.
        if (plan.promotions != null && plan.promotions != "") {
            holder.promotionText.visibility = View.VISIBLE
            holder.promotionText.text = plan.promotions
        } else {
            holder.promotionText.visibility = View.GONE
        }

        // A reused holder takes the background of the position it now shows.
        holder.container.background =
            if (i == selectedPosition) selectedBackground else defaultBackground
        // Example: position 2 is selected on holder H; after scrolling, H rebinds to position 9,
        // so selectedCard is cleared and a later tap will not reset the wrong card; when position
        // 2 binds again on holder K, K becomes selectedCard.
        if (i == selectedPosition) {
            selectedCard = holder.container
        } else if (selectedCard === holder.container) {
            selectedCard = null
        }

        holder.detailLayout.setOnClickListener {
            val intent = Intent(context, MobileChargeDetailActivity::class.java)
            // The detail screen receives the whole plan plus the plan-change flag.
            intent.putExtra("plan", plan)
            intent.putExtra("isPlanChange",isPlanChange)
            context.startActivity(intent)
        }

        holder.payLayout.setOnClickListener {
            val intent: Intent
            // Plan change goes straight to the pay screen with only the plan's seq; signup opens
            // the detail screen with the plan and no flag.
            if(isPlanChange){
                intent = Intent(context, MobileJoinPayActivity::class.java)
                intent.putExtra("isPlanChange", true)
                intent.putExtra("planSeq", plan.seq)
            }else {
                intent = Intent(context, MobileChargeDetailActivity::class.java)
                intent.putExtra("plan", plan)
            }
            context.startActivity(intent)
        }

        // Highlight the tapped card and reset the previously selected one
        holder.container.setOnClickListener {
            selectedCard?.background = defaultBackground
            selectedCard = holder.container
            // Reads the holder's current position rather than the bind-time i, which can differ
            // once items move.
            selectedPosition = holder.adapterPosition
            holder.container.background = selectedBackground
        }
    }

    inner class PlanViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mobile_plan_usage, parent, false)
    ) {
        /**
         * Each view is looked up once per holder; a missing id fails when the holder is created.
         */
        val container: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_container)!!
        val nameText: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val baseMonthText: TextView = itemView.findViewById<TextView>(R.id.tv_base_month)!!
        val priceText: TextView = itemView.findViewById<TextView>(R.id.tv_price)!!
        val detailLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_detail)!!
        val detailText: TextView = itemView.findViewById<TextView>(R.id.tv_detail)!!
        val nextText: TextView = itemView.findViewById<TextView>(R.id.tv_next)!!
        val payLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_pay)!!
        val promotionText: TextView = itemView.findViewById<TextView>(R.id.tvInfo)!!
    }
}
