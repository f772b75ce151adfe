/*
 * Shows MVNO plans as rows in a dialog, each with the plan name and an info label loaded by
 * message key. Each row has two tap targets. One opens MobilePlanDetailActivity for that plan and
 * dismisses the dialog. The other sends a plan-change request through RetrofitService and, once
 * that request completes, passes the plan to the PlanListener.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoPlanBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.plan.detail.MobilePlanDetailActivity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MvnoPlanAdapter(private val plans: ArrayList<MvnoPlan>,
                      val context: Context,
                      private val service: RetrofitService,
                      type: String,
                      private val dialog: Dialog,
                      private val listener: PlanListener) : RecyclerView.Adapter<MvnoPlanAdapter.PlanViewHolder>() {
    private val messageLoader = MessageLoader.DEFAULT
    private var currentListener = listener

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
       return if(!plans.isEmpty()) {
            plans.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val plan = plans[position]
        // Every bind rewrites the label and the name, so a recycled holder never keeps another
        // row's text.
        messageLoader.setMessage(context, "mvno.signup.plan.detail", holder.infoView)
        holder.nameView.text = plan.name
        holder.changeLayout.setOnClickListener {
            // The whole MvnoPlan is sent as an extra, and isReset is always true from this entry
            // point.
            val intent = Intent(context, MobilePlanDetailActivity::class.java)
            intent.putExtra("type", plan.type)
            intent.putExtra("plan", plan)
            intent.putExtra("isReset", true)
            context.startActivity(intent)
            this.dialog.dismiss()
        }
        holder.detailLayout.setOnClickListener {
            // plan.type must be non-null here, or `!!` throws NullPointerException on tap.
            putPlanChange(plan.type!!, plan.seq, plan)
        }

    }

    /**
     * The row is inflated without attaching it, since RecyclerView adds it itself; the `!!`
     * lookups make a missing view id fail when the holder is created, not at bind.
     */
    inner class PlanViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mobile_plan_change, parent, false)) {

        val nameView = itemView.findViewById<TextView>(R.id.tvName)!!
        val detailLayout = itemView.findViewById<ConstraintLayout>(R.id.clPlanChange)!!
        val changeLayout = itemView.findViewById<ConstraintLayout>(R.id.clPlanDetail)!!
        val infoView = itemView.findViewById<TextView>(R.id.tvPlanInfo)!!
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread. Only the
     * completion callback calls the listener, so an error shows a message and leaves the selection
     * unchanged.
     */
    private fun putPlanChange(type : String, seq : Long, plan : MvnoPlan) {
        val request = MvnoPlanBody(type, seq)
        service.putMvnoPlanChange(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    Logger.DEFAULT.log("put plan : $it")
                }, {
                    Logger.DEFAULT.log("put plan error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }, {
                    currentListener.onPlanSelected(plan)
                })
    }

    interface PlanListener {
        fun onPlanSelected(plan : MvnoPlan)
    }

}
