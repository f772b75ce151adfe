/*
 * Builds the bottom navigation bar, whose four tabs open the home, international, local (MVNO) and
 * transaction history screens. The international and history tabs check TokenManager's access
 * token and open the login page when there is no token. Once the view exists, the user profile is
 * fetched in the background to set allowMvnoAccess, which the local tab passes to MvnoFlowHelper.
 * The tab labels are then translated through MessageLoader, and the profile subscription is
 * disposed together with the view.
 */
package com.welrania.coinshot.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class BottombarFragment : Fragment() {
    private val translator = MessageLoader
    /**
     * Stays true until the profile reply arrives, and is overwritten only when the reply carries a
     * non-null allow_mvno_access.
     */
    private var allowMvnoAccess = true

    private var profileDisposable: Disposable? = null

    /**
     * The service is resolved from Koin on first use rather than when the fragment is constructed.
     */
    private val retrofitLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private fun getRetrofitService(): RetrofitService = retrofitLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 레이아웃 inflate(불러올)
        val view: View = inflater.inflate(R.layout.fragment_bottombar_home, container, false)

        // The hosting activity's class name is read once here; the home and local taps compare
        // against it so they don't reopen the screen that is already shown.
        val viewActivityName =  activity!!.getLocalClassName()

        // 홈 화면, MainActivity로는 이동하지 않도록
        view.findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            if(!viewActivityName.contains("view.main.MainActivity")) {
                ReactPageState.launch(activity!!.applicationContext, ReactPage.Main, LinkedHashMap())
            }
        }

        view.findViewById<LinearLayout>(R.id.llInternational).setOnClickListener {
            // 로그인 되어 있는지 상태를 확인한다.
            if(TokenManager.getAccessToken(activity!!.applicationContext) != "" ) {
                ReactPageState.launch(activity!!.applicationContext, ReactPage.StartScreen, LinkedHashMap())
            } else {
                ReactPageState.launch(activity!!.applicationContext, ReactPage.Login, LinkedHashMap())
            }
        }

        // 모바일(알뜰폰), MobileMainActivity에서는 이동하지 않도록
        view.findViewById<LinearLayout>(R.id.llLocal).setOnClickListener {
            if(!viewActivityName.contains("MobileMainActivity")) {
                MvnoFlowHelper.openMainOrSoon(activity!!.applicationContext, allowMvnoAccess)
            }
        }

        // 송금내역
        view.findViewById<LinearLayout>(R.id.llTransaction).setOnClickListener {
            // 로그인 되어 있는지 상태를 확인한다.
            if(!TokenManager.getAccessToken(activity!!.applicationContext).isNullOrEmpty()) {
                ReactPageState.launch(activity!!.applicationContext, ReactPage.RemittanceHistory, LinkedHashMap())
            } else {
                ReactPageState.launch(activity!!.applicationContext, ReactPage.Login, LinkedHashMap())
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because applyLabels reads getView(), which is set
        // only after onCreateView returns.
        loadUserProfile()
        applyLabels()
    }

    override fun onDestroyView() {
        // Disposing drops a reply that is still in flight, so it cannot update the fragment after
        // its view is gone.
        profileDisposable?.dispose()
        profileDisposable = null
        super.onDestroyView()
    }

    // Loads the user profile to know whether MVNO access is allowed.
    private fun loadUserProfile() {
        // Any earlier request is disposed first, so repeated calls keep at most one subscription.
        profileDisposable?.dispose()
        // The network call runs on the io scheduler, and its result is handled on the main thread.
        profileDisposable = getRetrofitService().getUserProfile().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            if (it.allow_mvno_access != null)
                allowMvnoAccess = it.allow_mvno_access
        }, {
            // On failure the flag keeps its previous value, and the error is only logged.
            Logger.debug("get user info error : $it")
        })
    }

    /** Apply translation to all label widgets. */
    fun applyLabels() {

        // view!! requires the fragment's view to exist, so this public method only works between
        // onViewCreated and onDestroyView.
        val viewFinance:TextView = view!!.findViewById(R.id.tvHome)
        val viewMart:TextView = view!!.findViewById(R.id.tvInternational)
        val viewMobile:TextView = view!!.findViewById(R.id.tvLocal)
        val viewHistory:TextView = view!!.findViewById(R.id.tvTransaction)

        translator.setMessage(context!!, "label.home", viewFinance)
        // Keys map by position, not by variable name: tvInternational gets label.finance and
        // tvLocal gets label.mobile.
        translator.setMessage(context!!, "label.finance", viewMart)
        translator.setMessage(context!!, "label.mobile", viewMobile)
        translator.setMessage(context!!, "navigationBar.history", viewHistory)
    }
}
