/*
 * Turns a list of plan charge records into RecyclerView rows, one row per element. Each holder
 * looks up its views once, when the row is inflated. onBindViewHolder then fills in the values,
 * fetches label texts by key through the shared MessageLoader, and styles the row from its status
 * string. Holders are recycled, so each bind sets visibility for the optional duration fields
 * again instead of relying on layout defaults.
 */
package com.welrania.coinshot.view.mobile.check

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoUserPlan
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

/**
 * Shared by every adapter instance; every label and code-to-text lookup in this file goes through
 * it.
 */
private val labelBinder = MessageLoader.DEFAULT

/**
 * data is read by position only and never changed here; context supplies colors, drawables and
 * label lookups.
 */
class MobileChargeAdapter(private val data: ArrayList<MvnoUserPlan.MvnoPlanList>, val context: Context) :
    RecyclerView.Adapter<MobileChargeAdapter.ChargeViewHolder>() {
    /**
     * Inflates item_mobile_charge with attachToRoot false, because RecyclerView attaches the row
     * itself.
     */
    inner class ChargeViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mobile_charge, parent, false)) {

        // 상태
        val statusView: TextView = itemView.findViewById(R.id.tvChargeStatus)
        val iconView: ImageView = itemView.findViewById(R.id.ivChargeStatus)

        // 충전일
        val chargeDateLabel: TextView = itemView.findViewById(R.id.tvChargeDateTitle)
        val dateView: TextView = itemView.findViewById(R.id.tvChargeDate)

        // 요금제 타입
        val typeLabel: TextView = itemView.findViewById(R.id.tvChargeTypeTitle)
        val planTypeView: TextView = itemView.findViewById(R.id.tvChargeType)

        // 요금제명
        val planNameLabel: TextView = itemView.findViewById(R.id.tvChargePlanNameTitle)
        val planNameView: TextView = itemView.findViewById(R.id.tvChargePlanName)

        // 기간
        val durationLabel: TextView = itemView.findViewById(R.id.tvChargeDurationTitle)
        val durationView: TextView = itemView.findViewById(R.id.tvChargeDuration)

        // 금액
        val amountLabel: TextView = itemView.findViewById(R.id.tvChargeAmountTitle)
        val amountView: TextView = itemView.findViewById(R.id.tvChargeAmount)

        // 결제 방식
        val methodLabel: TextView = itemView.findViewById(R.id.tvChargeMethodTitle)
        val paymentView: TextView = itemView.findViewById(R.id.tvChargeMethod)

        /**
         * Made visible for EXHAUSTED and EXPIRED, and hidden for CHARGED, USE and WAITING.
         */
        val container: ConstraintLayout = itemView.findViewById(R.id.layoutChargeExpired)
    }

    override fun onBindViewHolder(holder: ChargeViewHolder, i: Int) {
        val list = data[i]

        // 충전일
        holder.dateView.text = "${list.create_dt?.substring(0, 10)} ${list.create_dt?.substring(11, 19)}"

        // 요금제 분류
        labelBinder.setMessage(context, "mvno.plan." + list.plan_type, holder.planTypeView)

        // 요금제명
        holder.planNameView.text = list.plan_name

        // 기간
        if (list.start_date == null || list.end_date == null) {
            // If either date is missing, the title and the value are hidden together, so no
            // half-empty row is left.
            holder.durationLabel.visibility = View.GONE
            holder.durationView.visibility = View.GONE
        } else {
            // Set back explicitly because a recycled holder may still be GONE from an earlier row.
            holder.durationLabel.visibility = View.VISIBLE
            holder.durationView.visibility = View.VISIBLE
            holder.durationView.text = "${list.start_date} ~ ${list.end_date}"
        }

        // 금액
        holder.amountView.text = list.amount?.let { "${TextFormatter.formatAmountInput(list.amount.toString())} KRW" } ?: ""

        // 결제 방식
        labelBinder.setMessage(context, "mvno.payment." + list.payment_type, holder.paymentView)

        // 결과
        labelBinder.setMessage(context, "mvno.check.status." + list.status, holder.statusView)
        // Row titles use fixed keys but are looked up again on every bind, not once per holder.
        labelBinder.setMessage(context, "mvno.check.label.chargeDate", holder.chargeDateLabel)
        labelBinder.setMessage(context, "mvno.check.label.type", holder.typeLabel)
        labelBinder.setMessage(context, "mvno.check.label.planName", holder.planNameLabel)
        labelBinder.setMessage(context, "mvno.check.label.duration", holder.durationLabel)
        labelBinder.setMessage(context, "mvno.check.label.amount", holder.amountLabel)
        labelBinder.setMessage(context, "mvno.check.label.method", holder.methodLabel)

        // CHARGED, USE and WAITING share the mobile text color; EXHAUSTED and EXPIRED share grey9
        // and the expired icon.
        when (list.status) {
            "CHARGED", "USE", "WAITING" -> {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.mobile))
                // Applied to all three statuses; for WAITING it is replaced just below.
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mobile_small_available))

                if (list.status == "CHARGED" || list.status == "USE") {
                    holder.container.visibility = View.GONE
                    return
                }

                if (list.status == "WAITING") {
                    // Overrides the available icon set above, so a WAITING row shows the wait icon
                    // with the mobile color.
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mobile_small_wait))
                    holder.container.visibility = View.GONE
                    return
                }
            }
            "EXHAUSTED", "EXPIRED" -> {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.grey9))
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mobile_small_expired))
                holder.container.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChargeViewHolder {
        // The view type i is ignored; every row uses the same layout.
        return ChargeViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // Gives the same result as data.size, including 0 for an empty list.
        return if (data.isNotEmpty()) {
            return data.size
        } else {
            0
        }
    }
}
