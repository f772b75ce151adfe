/*
 * Renders each plan as a card with its name, formatted price, optional promotion and localized
 * labels, and keeps one highlighted card chosen by tapping it. Selection is held both as
 * selectedPosition and as a reference to the highlighted root view, which onBindViewHolder keeps
 * in step as holders are recycled. Tapping the detail area opens MobilePlanDetailActivity with the
 * plan, its type and isCharge; tapping next sends the plan through putMvnoPlan and, once that
 * request completes, opens the signup step named in the response, as selectPlan does in the detail
 * presenter.
 */
package com.welrania.coinshot.view.mobile.join.plan.list

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoPlanBody
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.mobile.join.plan.detail.MobilePlanDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlanListAdapter(
    private val plans: ArrayList<MvnoPlan>,
    val context: Context,
    private val service: RetrofitService,
    val isCharge: Boolean
) : RecyclerView.Adapter<PlanListAdapter.PlanViewHolder>() {

    private val labelProvider = MessageLoader

    // 선택된 아이템 확인용
    private var selectedView: ConstraintLayout? = null

    // 선택된 아이템 위치
    private var selectedPosition = RecyclerView.NO_POSITION

    // 선택된 아이템 배경
    private val selectedBackground: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.purple_f5_radius_9)

    // 선택되지 않은 아이템 배경
    private val unselectedBackground: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.white_radius_9)

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // Bind your data to the view holder
        val plan = plans[position]

        holder.nameView.text = plan.name
        // The price is the plan's base amount passed as a string through
        // TextFormatter.formatAmountInput, with a KRW suffix appended.
        holder.priceView.text =
            TextFormatter.formatAmountInput(plan.base.toString())
                .plus(" KRW")

        labelProvider.setMessage(
            context,
            "mvno.plan.label.next",
            holder.nextView
        )


        labelProvider.setMessage(
            context,
            "mvno.plan.label.baseMonth",
            holder.monthView
        )

        labelProvider.setMessage(
            context,
            "mvno.plan.label.showDetail",
            holder.detailView
        )


        // Null and empty promotions both hide the badge with GONE so it takes no space; the else
        // branch must set VISIBLE again because a recycled holder may have been hidden for an
        // earlier row.
        if (plan.promotions == null || plan.promotions == "") {
            holder.promotionView.visibility = View.GONE
        } else {
            holder.promotionView.visibility = View.VISIBLE
            holder.promotionView.text = plan.promotions
        }

        // selectedPosition starts as NO_POSITION, so no card is highlighted until the first tap.
        holder.rootLayout.background =
            if (position == selectedPosition) selectedBackground else unselectedBackground
        // A recycled holder can carry the old selection: if row 2 is selected and its holder is
        // rebound to row 9, the background turns unselected and selectedView is cleared, so the
        // next tap does not repaint a card that now shows row 9.
        if (position == selectedPosition) {
            selectedView = holder.rootLayout
        } else if (selectedView === holder.rootLayout) {
            selectedView = null
        }

        holder.detailLayout.setOnClickListener {

            with(Intent(context, MobilePlanDetailActivity::class.java)) {
                putExtra("plan", plan)
                putExtra("type", plan.type)
                putExtra("isCharge", isCharge)

                context.startActivity(this)
            }

        }

        holder.nextLayout.setOnClickListener {
            // The plan's seq is sent as the contract number in the request body.
            putPlan(plan.type!!, plan.seq)
        }

        // Only the previously highlighted view is repainted, instead of notifying the adapter, so
        // after a tap just the tapped card carries the selected background.
        holder.rootLayout.setOnClickListener {
            selectedView?.background = unselectedBackground
            selectedView = holder.rootLayout
            // adapterPosition is read at tap time rather than the position captured at bind, so it
            // matches the row this holder currently shows.
            selectedPosition = holder.adapterPosition
            holder.rootLayout.background = selectedBackground
        }


    }

    private fun putPlan(type: String, ctrtNo: Long) {

        var res: MvnoSignupResponse? = null

        // The request runs on the io scheduler with callbacks on the main thread; an error shows a
        // message and ends the stream, so the step screen opens only on completion.
        service.putMvnoPlan(MvnoPlanBody(type, ctrtNo))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.log("put plan : $result")
                    res = result
                },
                { throwable ->
                    Logger.log("put plan error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                },
                {
                    MvnoFlowHelper.openStepActivity(context, res!!.step!!)
                }
            )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return if (plans.isNotEmpty()) plans.size else 0
    }

    /**
     * Inflates the card without attaching it to the parent, since RecyclerView attaches item views
     * itself, and looks up each child view once per holder rather than on every bind.
     */
    inner class PlanViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mobile_plan_usage, parent, false)
        ) {
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.clPlanItem)
        val nameView: TextView = itemView.findViewById(R.id.tvTitle)
        val promotionView: TextView = itemView.findViewById(R.id.tvPromotion)
        val priceView: TextView = itemView.findViewById(R.id.tvPrice)
        val monthView: TextView = itemView.findViewById(R.id.tvBaseMonth)
        val nextLayout: ConstraintLayout = itemView.findViewById(R.id.clNext)
        val nextView: TextView = itemView.findViewById(R.id.tvNext)
        val detailLayout: ConstraintLayout = itemView.findViewById(R.id.clDetail)
        val detailView: TextView = itemView.findViewById(R.id.tvShowDetail)


    }
}
