/*
 * Dialog anchored to the bottom of the screen that lists signup plans of two kinds, FIXED and
 * USAGE, each in its own RecyclerView. Both lists are requested as soon as the dialog is built,
 * and each request's last emission is rendered on completion. Picking a plan in either list
 * forwards it to the OnPlanSelectedListener and dismisses the dialog. Subscriptions are held in a
 * CompositeDisposable that onStop clears, and onStart re-requests only the lists that never got an
 * adapter.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlanDialog(context: Activity, theme: Int, private val service: RetrofitService, private val listener: OnPlanSelectedListener): Dialog(context, theme) {
    interface OnPlanSelectedListener {
        fun onPlanSelected(plan: MvnoPlan)
    }

    private val localizer = MessageLoader.DEFAULT
    private var onResult: Disposable? = null
    private val requests = CompositeDisposable()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_plan)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        val monthlyPlan = findViewById<TextView>(R.id.tvFixed)
        localizer.setMessage(context, "mvno.plan.FIXED.title", monthlyPlan)

        val perUsePlan = findViewById<TextView>(R.id.tvUsage)
        localizer.setMessage(context, "mvno.plan.USAGE.title", perUsePlan)

        // Both lists are requested from the constructor, so the first onStart finds two entries in
        // requests and skips reloading.
        loadPlans("FIXED")
        loadPlans("USAGE")

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }
    }

    override fun onStart() {
        super.onStart()
        // requests is empty only after onStop has cleared it. Then any list whose adapter was
        // never set, for example because its request failed or was cancelled by onStop, is fetched
        // again.
        if (requests.size() == 0) {
            if (findViewById<RecyclerView>(R.id.rvFixed).adapter == null) loadPlans("FIXED")
            if (findViewById<RecyclerView>(R.id.rvUsage).adapter == null) loadPlans("USAGE")
        }
    }

    override fun onStop() {
        // clear disposes every pending request so no result lands after the dialog stops, and it
        // empties the set so the next onStart can retry.
        requests.clear()
        super.onStop()
    }

    private fun loadPlans(planType: String) {
        var plans: ArrayList<MvnoPlan> = arrayListOf()
        // The stored language code and the SIGNUP scope are sent along with the plan type.
        val code = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        // Each call overwrites onResult; every Disposable is also kept in requests.
        onResult = service.getMvnoPlan(planType, code, "SIGNUP")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({
                plans = it
                Logger.DEFAULT.log("get plan list : $it")
            }, {
                onPlansError(it)
            }, {
                // Only the last emitted list is rendered, and only on completion. An error skips
                // this and leaves that RecyclerView without an adapter.
                onPlansLoadComplete(planType, plans)
            })
        requests.add(onResult!!)
    }

    private fun onPlansError(it: Throwable) {
        Logger.DEFAULT.log("get plan list error : $it")
        ErrorHandler.showErrorMessage(context, it)
    }

    private fun onPlansLoadComplete(planType: String, plans: ArrayList<MvnoPlan>) {
        // A plan type other than FIXED or USAGE is dropped.
        when(planType) {
            "FIXED" -> {
                showFixedPlans(plans)
            }
            "USAGE" -> {
                showUsagePlans(plans)
            }
        }
    }

    private fun showFixedPlans(list: ArrayList<MvnoPlan>) {
        findViewById<RecyclerView>(R.id.rvFixed).layoutManager = LinearLayoutManager(context)
        // A pick is forwarded to the caller before the dialog is dismissed; the dialog itself is
        // also handed to the adapter.
        findViewById<RecyclerView>(R.id.rvFixed).adapter = MvnoPlanAdapter(list, context, service, "FIXED", this, object : MvnoPlanAdapter.PlanListener {
            override fun onPlanSelected(item: MvnoPlan) {
                listener.onPlanSelected(item)
                this@PlanDialog.dismiss()
            }
        })
    }

    private fun showUsagePlans(list: ArrayList<MvnoPlan>) {
        findViewById<RecyclerView>(R.id.rvUsage).layoutManager = LinearLayoutManager(context)
        // Same wiring as the fixed list, but for USAGE plans in their own RecyclerView.
        findViewById<RecyclerView>(R.id.rvUsage).adapter = MvnoPlanAdapter(list, context, service, "USAGE", this, object : MvnoPlanAdapter.PlanListener {
            override fun onPlanSelected(item: MvnoPlan) {
                listener.onPlanSelected(item)
                this@PlanDialog.dismiss()
            }
        })
    }

    companion object {
        private fun onCloseClick(dialog: PlanDialog, view: View) {
            // Dismissing stops the dialog, so onStop cancels any plan requests still running.
            dialog.dismiss()
        }
    }
}
