/*
 * Shows the invite list page: the total amount, this month's invitees, and all invitees, with a
 * collapsible section for those whose month6 flag is set. onViewCreated starts an RxJava request
 * for the invite data, wires two tabs that swap between rvThis and rvAll, and fills four title
 * TextViews through MessageLoader. The last emitted result is held until the stream completes,
 * then passed to the three show methods on the main thread.
 */
package com.welrania.coinshot.view.mobile.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoInvite
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import org.koin.android.ext.android.inject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MobileInviteListFragment : Fragment() {
    /**
     * This is MessageLoader's companion object, not a new instance; it is used only for the
     * setMessage calls in trackTitles.
     */
    private val analytics = MessageLoader.Companion

    private val service: RetrofitService by inject()

    /**
     * Holds the in-flight invite request so that onDestroyView can cancel it.
     */
    private var inviteDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mobile_invite_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here keeps the completion callback from running after the view is gone, when
        // requireView would throw.
        inviteDisposable?.dispose()
        inviteDisposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request returns at once and its result arrives later, so setupTabs and trackTitles
        // run before any data is shown.
        loadInviteList()
        setupTabs()
        trackTitles()
    }

    private fun loadInviteList() {
        // The views are filled only in the completion callback. An error leaves them untouched,
        // and a stream that completes without an item passes null to every show method.
        var result: MvnoInvite? = null
        // subscribeOn moves the network work to the io scheduler wherever it appears in the chain,
        // while observeOn delivers all three callbacks on the main thread.
        inviteDisposable = service.getMvnoInvite()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.log("get invite list : " + response)
                result = response
            }, { e->
                Logger.log("get invite list error : " + e)
                ErrorHandler.showErrorMessage(activity!!.applicationContext, e)
            }, {
                showAmount(result?.amount)
                showMonthInvitees(result?.invitee_this_month)
                showInviteeList(result?.invitee)
            })
    }

    private fun showAmount(amount: Long?) {
        if(amount != null)
            // A null amount leaves tvAmount as it is. For 15000, formatAmountInput receives the
            // string "15000" and " KRW" is appended to its output.
            requireView().findViewById<TextView>(R.id.tvAmount).text = TextFormatter.formatAmountInput(amount.toString()) + " KRW"
    }

    private fun showMonthInvitees(invitees: ArrayList<MvnoInvite.MvnoInvitee>?) {
        requireView().findViewById<RecyclerView>(R.id.rvThis).apply {
            layoutManager = LinearLayoutManager(activity!!.applicationContext)
            // The layout manager is always set, but the adapter is attached only when there are
            // entries, so a null or empty list leaves rvThis without one.
            if (!invitees.isNullOrEmpty()) {
                adapter = InviteListAdapter(invitees, activity!!.applicationContext)
            }
        }
    }

    /**
     * Splits the invitees by month6: false goes to rvAll and true goes to rvComplete. For flags
     * false, true, false, rvAll gets two rows, rvComplete gets one, and layoutComplete is shown.
     */
    private fun showInviteeList(invitees: ArrayList<MvnoInvite.MvnoInvitee>?) {
        requireView().findViewById<RecyclerView>(R.id.rvAll).apply {
            layoutManager = LinearLayoutManager(activity!!.applicationContext)

            val inviteeList = arrayListOf<MvnoInvite.MvnoInvitee>()
            val inviteeListDone = arrayListOf<MvnoInvite.MvnoInvitee>()
            if (!invitees.isNullOrEmpty()) {
                for (i in invitees) {
                    if (!i.month6!!)
                        inviteeList.add(i)
                    else
                        inviteeListDone.add(i)
                }
            }

            // This is set even when the list is empty, so rvAll always has an adapter once the
            // request completes.
            adapter = MvnoInviteAdapter(inviteeList, activity!!.applicationContext)

            if (inviteeListDone.isNotEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.layoutComplete).setVisibility(View.VISIBLE)
                // Tapping the header toggles the list: GONE becomes VISIBLE, and any other state,
                // INVISIBLE included, becomes GONE.
                requireView().findViewById<ConstraintLayout>(R.id.layoutCompleteHeader).setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.layoutCompleteList).apply {
                        if (visibility == View.GONE) {
                            visibility = View.VISIBLE
                        }
                        else {
                            visibility = View.GONE
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rvComplete).apply {
                    layoutManager = LinearLayoutManager(activity!!.applicationContext)
                    adapter = MvnoInviteDoneAdapter(inviteeListDone, activity!!.applicationContext)
                }
            }
        }
    }

    /**
     * The two listeners mirror each other: the tapped tab gets the mobile text color and purple
     * underline, the other gets grey9 and the grey underline, and only the tapped tab's list stays
     * visible.
     */
    private fun setupTabs() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutThisTab).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvThis).apply {
                setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.mobile))
            }
            requireView().findViewById<ConstraintLayout>(R.id.layoutThisTab).apply {
                setBackground(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.down_line_back_purple_2pt))
            }
            requireView().findViewById<RecyclerView>(R.id.rvThis).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvAll).apply {
                setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.grey9))
            }
            requireView().findViewById<ConstraintLayout>(R.id.layoutAllTab).apply {
                setBackground(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.down_line_back_greydf_2pt))
            }
            requireView().findViewById<RecyclerView>(R.id.rvAll).setVisibility(View.GONE)
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutAllTab).setOnClickListener {

            requireView().findViewById<TextView>(R.id.tvThis).apply {
                setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.grey9))
            }
            requireView().findViewById<ConstraintLayout>(R.id.layoutThisTab).apply {
                setBackground(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.down_line_back_greydf_2pt))
            }
            requireView().findViewById<RecyclerView>(R.id.rvThis).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvAll).apply {
                setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.mobile))
            }
            requireView().findViewById<ConstraintLayout>(R.id.layoutAllTab).apply {
                setBackground(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.down_line_back_purple_2pt))
            }
            requireView().findViewById<RecyclerView>(R.id.rvAll).setVisibility(View.VISIBLE)
        }
    }

    private fun trackTitles() {
        // tvThis and tvAll are the same TextViews that the tab handlers recolor.
        analytics.setMessage(activity!!.applicationContext, "mvno.invite.list.total", requireView().findViewById<TextView>(R.id.tvAmountTitle) )
        analytics.setMessage(activity!!.applicationContext, "mvno.invite.list.month", requireView().findViewById<TextView>(R.id.tvThis) )
        analytics.setMessage(activity!!.applicationContext, "mvno.invite.list.all", requireView().findViewById<TextView>(R.id.tvAll) )
        analytics.setMessage(activity!!.applicationContext, "mvno.invite.list.all.complete", requireView().findViewById<TextView>(R.id.tvCompleteTitle) )
    }
}
