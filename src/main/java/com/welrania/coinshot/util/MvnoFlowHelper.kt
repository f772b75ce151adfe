/*
 * Routes a user into the MVNO mobile screens by asking the server where they stand and opening the
 * matching activity. Entry methods first check the stored token, then call getMvno on the
 * RetrofitService. Each response is kept in a local variable in onNext, and the decision is made
 * in onComplete on the main thread, while errors go to ErrorHandler.handleVerifyError. Join flows
 * stop at PassportDialog when the bank account is explicitly unverified. Otherwise they load the
 * signup state, whose step string openStepActivity maps to a screen. A LoadingDialog opened at the
 * start of each chain is dismissed on error or at the chain's last step.
 */
package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.view.mobile.MobileSoonActivity
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity
import com.welrania.coinshot.view.mobile.charge.preview.MobilePlanPreviewActivity
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstCompleteActivity
import com.welrania.coinshot.view.mobile.join.complete.second.awaiting.new_.MobileJoinAwaitingActivity
import com.welrania.coinshot.view.mobile.join.complete.second.open.MobileJoinOpenActivity
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoActivity
import com.welrania.coinshot.view.mobile.join.info.foreign.MobileJoinForeignRegisterActivity
import com.welrania.coinshot.view.mobile.join.method.MobileJoinMethodActivity
import com.welrania.coinshot.view.mobile.join.moveverify.MobileJoinMoveVerifyActivity
import com.welrania.coinshot.view.mobile.join.newnum.MobileJoinNewNumberActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryActivity
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.mobile.join.promotion.MobileJoinPromotionActivity
import com.welrania.coinshot.view.mobile.join.type.MobileJoinTypeActivity
import com.welrania.coinshot.view.mobile.main.LoginDialog
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.mobile.main.PassportDialog
import com.welrania.coinshot.view.mobile.support.call.MobileSupportCallActivity
import com.welrania.coinshot.view.mobile.tutorial.MobileTutorialActivity
import com.welrania.coinshot.util.ActivityNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MvnoFlowHelper {
    /**
     * Every member is a companion function and no fields are kept, so each call works only from
     * its arguments, TokenManager and the server responses.
     */
    companion object {
        // The other names callers use for the entry points below.
        fun charge(context: Activity, service: RetrofitService) = openMvnoEntry(context, service)
        fun startRecharge(context: Activity, service: RetrofitService) = openMvnoEntry(context, service)
        fun startReopen(context: Activity, service: RetrofitService) = openMvnoEntry(context, service)
        /**
         * join and startFlow load the signup step through getMvnoSignup, while startJoin takes the
         * same path but asks getMvnoSignupMainButton with "CHECK".
         */
        fun join(context: Context, service: RetrofitService) = fetchMvnoAndVerifyBank(context, service)
        fun startFlow(context: Context, service: RetrofitService) = fetchMvnoAndVerifyBank(context, service)
        fun startJoin(context: Context, service: RetrofitService) = fetchMvnoAndCheckSignup(context, service)
        fun navigate(context: Context, step: String) = openStepActivity(context, step)
        /**
         * step!! throws NullPointerException when step is null, unlike navigate, whose parameter
         * cannot be null.
         */
        fun startRewrite(context: Context, step: String?) = openStepActivity(context, step!!)
        /**
         * start and handleBalanceClose share openMainOrSoon, and isAdmin is only consulted for a
         * signed-in user.
         */
        fun start(context: Context, isAdmin: Boolean) = openMainOrSoon(context, isAdmin)
        fun handleBalanceClose(context: Context, isAdmin: Boolean) = openMainOrSoon(context, isAdmin)

        /**
         * The invite button of the MVNO main screen. Like openMvnoEntry, signed-out users get the
         * login dialog instead.
         */
        fun shareInvite(context: Activity, service: RetrofitService) {
            if (TokenManager.getToken(context) == "") {
                LoginDialog(context, R.style.DialogTransparent).show()
            } else {
                // Unlike openMvnoEntry, no server call is made here: the invite screen opens
                // straight away.
                ActivityNavigator.startPage(context, MobileInviteMainActivity::class.java)
            }
        }

        /**
         * Entry for charge, startRecharge and startReopen: an empty token counts as signed out and
         * shows the login dialog, otherwise requestMvnoStatus chooses between the plan preview and
         * the charge screen.
         */
        @SuppressLint("CheckResult")
        fun openMvnoEntry(context: Activity, service: RetrofitService) {
            if (TokenManager.getToken(context) == "") {
                LoginDialog(context, R.style.DialogTransparent).show()
            } else {
                requestMvnoStatus(context, service)
            }
        }

        /**
         * Matches the server's signup step name exactly and case-sensitively, e.g. "PLAN" opens
         * MobilePlanListActivity; AWAITING and COMPLETE both open MobileJoinAwaitingActivity, and
         * any unknown name, including an empty one, falls through to MobileMainActivity.
         */
        fun openStepActivity(context: Context, step: String) {
            when (step) {
                "TERMS" -> ActivityNavigator.startPage(context, MobileJoinTypeActivity::class.java)
                "PROFILE" -> ActivityNavigator.startPage(context, MobileJoinBasicInfoActivity::class.java)
                "IDCARD" -> ActivityNavigator.startPage(context, MobileJoinForeignRegisterActivity::class.java)
                "PROMOTION" -> ActivityNavigator.startPage(context, MobileJoinPromotionActivity::class.java)
                "DEVICE" -> ActivityNavigator.startPage(context, MobileJoinDeviceActivity::class.java)
                "METHOD" -> ActivityNavigator.startPage(context, MobileJoinMethodActivity::class.java)
                "ISSUE" -> ActivityNavigator.startPage(context, MobileJoinNewNumberActivity::class.java)
                "MOVE" -> ActivityNavigator.startPage(context, MobileJoinMoveVerifyActivity::class.java)
                "PLAN" -> ActivityNavigator.startPage(context, MobilePlanListActivity::class.java)
                "SIGN" -> ActivityNavigator.startPage(context, MobileJoinApplicationConfirm1Activity::class.java)
                "PICKUP" -> ActivityNavigator.startPage(context, MobileJoinDeliveryActivity::class.java)
                "READY" -> ActivityNavigator.startPage(context, MobileJoinFirstCompleteActivity::class.java)
                "TUTORIAL" -> ActivityNavigator.startPage(context, MobileTutorialActivity::class.java)
                "PARTNER" -> ActivityNavigator.startPage(context, MobileSupportCallActivity::class.java)
                "AWAITING" -> ActivityNavigator.startPage(context, MobileJoinAwaitingActivity::class.java)
                "COMPLETE" -> ActivityNavigator.startPage(context, MobileJoinAwaitingActivity::class.java)
                "PAY" -> ActivityNavigator.startPage(context, MobileJoinPayActivity::class.java)
                "INVITE" -> ActivityNavigator.startPage(context, MobileInviteMainActivity::class.java)
                "OPEN" -> ActivityNavigator.startPage(context, MobileJoinOpenActivity::class.java)


                else -> ActivityNavigator.startPage(context, MobileMainActivity::class.java)
            }
        }

        /**
         * The Disposable returned by subscribe is not kept, which is why the lint check on unused
         * results is silenced here.
         */
        @SuppressLint("CheckResult")
        private fun requestMvnoStatus(context: Context, service: RetrofitService) {
            // Set in onNext and read in onComplete; both callbacks run in order on the main
            // thread, so the plain local var needs no locking.
            var mvno: MvnoGetResponse? = null

            // Shown before the request and closed by whichever terminal callback runs, onError or
            // onComplete.
            LoadingDialog.showDialog(context)

            // subscribeOn puts the request on the io scheduler wherever it appears in the chain,
            // while observeOn delivers the callbacks on the main thread, where the dialog and
            // startPage calls must run.
            service.getMvno()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get mvno : " + it)
                    mvno = it
                }, {
                    Logger.debug("get mvno error : " + it)
                    // On error no screen is opened by this method; what follows is left to
                    // ErrorHandler.
                    ErrorHandler.handleVerifyError(context, it, service)
                    LoadingDialog.dismissDialog()
                }, {
                    LoadingDialog.dismissDialog()
                    // Status "CLOSE" opens the plan preview. Any other status, or completion
                    // without an item (mvno still null, so ?. gives null), opens the charge
                    // screen.
                    if (mvno?.status == "CLOSE") {
                        ActivityNavigator.startPage(context, MobilePlanPreviewActivity::class.java)
                    } else {
                        ActivityNavigator.startPage(context, MobileChargeMainActivity::class.java)
                    }

                })
        }

        @SuppressLint("CheckResult")
        fun fetchMvnoAndVerifyBank(context: Context, service: RetrofitService) {
            // Filled in onNext; the !! reads in onComplete require that an item arrived before
            // completion.
            var mvno: MvnoGetResponse? = null

            LoadingDialog.showDialog(context)

            service.getMvno()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get mvno : " + it)
                    mvno = it
                }, {
                    Logger.debug("get mvno error : " + it)
                    ErrorHandler.handleVerifyError(context, it, service)
                    LoadingDialog.dismissDialog()
                }, {
                    // verified_bank_account is a nullable Boolean: only an explicit false stops at
                    // PassportDialog, while true or null continues to the signup request.
                    if (mvno!!.verified_bank_account != null && !mvno!!.verified_bank_account!!) {
                        // The dialog is dismissed only on this branch because requestSignupStep
                        // closes it when its own request ends.
                        LoadingDialog.dismissDialog()
                        PassportDialog(context, R.style.DialogTransparent, service).show()
                    } else {
                        requestSignupStep(context, service)
                    }
                })
        }

        @SuppressLint("CheckResult")
        private fun requestSignupStep(context: Context, service: RetrofitService) {
            var mvno: MvnoSignupResponse? = null

            service.getMvnoSignup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get mvno signup: " + it)
                    Logger.debug("get mvno signup payment : " + it.payment)
                    mvno = it
                }, {
                    Logger.debug("get mvno signup error : " + it)
                    ErrorHandler.handleVerifyError(context, it, service)
                    LoadingDialog.dismissDialog()
                }, {
                    LoadingDialog.dismissDialog()

                    Logger.debug("mvno step : " + mvno!!.step)

                    // Only a PAY step whose payment already has a bank_code goes to the
                    // payment-complete screen with plan, payment and isWaiting=true extras. A PAY
                    // step lacking payment or bank_code goes through openStepActivity to
                    // MobileJoinPayActivity.
                    if (mvno!!.step == "PAY" && mvno!!.payment != null && mvno!!.payment!!.bank_code != null) {
                        val intent = Intent(context, MobileJoinPayCompleteActivity::class.java)
                        intent.putExtra("plan", mvno!!.plan)
                        intent.putExtra("payment", mvno!!.payment)
                        intent.putExtra("isWaiting", true)
                        context.startActivity(intent)
                    } else {
                        // step!! requires the server to send a step; an unrecognised value opens
                        // MobileMainActivity.
                        openStepActivity(context, mvno!!.step!!)
                    }

                })
        }

        /**
         * Same bank-account gate as fetchMvnoAndVerifyBank, but the next request is
         * requestSignupCheck.
         */
        @SuppressLint("CheckResult")
        fun fetchMvnoAndCheckSignup(context: Context, service: RetrofitService) {
            var mvno: MvnoGetResponse? = null

            LoadingDialog.showDialog(context)

            service.getMvno()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get mvno : " + it)
                    mvno = it
                }, {
                    Logger.debug("get mvno error : " + it)
                    ErrorHandler.handleVerifyError(context, it, service)
                    LoadingDialog.dismissDialog()
                }, {
                    if (mvno!!.verified_bank_account != null && !mvno!!.verified_bank_account!!) {
                        LoadingDialog.dismissDialog()
                        PassportDialog(context, R.style.DialogTransparent, service).show()
                    } else {
                        requestSignupCheck(context, service)
                    }
                })
        }

        @SuppressLint("CheckResult")
        private fun requestSignupCheck(context: Context, service: RetrofitService) {
            var mvno: MvnoSignupResponse? = null

            service.getMvnoSignupMainButton("CHECK")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get mvno signup: " + it)
                    Logger.debug("get mvno signup payment : " + it.payment)
                    mvno = it
                }, {
                    Logger.debug("get mvno signup error : " + it)
                    ErrorHandler.handleVerifyError(context, it, service)
                    LoadingDialog.dismissDialog()
                }, {
                    LoadingDialog.dismissDialog()

                    Logger.debug("mvno step : " + mvno!!.step)

                    if (mvno!!.step == "PAY" && mvno!!.payment != null && mvno!!.payment!!.bank_code != null) {
                        val intent = Intent(context, MobileJoinPayCompleteActivity::class.java)
                        intent.putExtra("plan", mvno!!.plan)
                        intent.putExtra("payment", mvno!!.payment)
                        intent.putExtra("isWaiting", true)
                        context.startActivity(intent)
                    } else {
                        openStepActivity(context, mvno!!.step!!)
                    }

                })
        }

        /**
         * For a signed-out user (empty token) the remote-config flag ANDROID_MVNO_ALLOW decides;
         * for a signed-in user only isAdmin does. A true result opens MobileMainActivity and a
         * false one MobileSoonActivity, both in a new task. E.g. signed in with isAdmin=false
         * gives the soon screen even when the flag is on.
         */
        fun openMainOrSoon(context: Context, isAdmin: Boolean) {
            if (if (TokenManager.getToken(context) == "") RemoteConfigKey.ANDROID_MVNO_ALLOW.isEnabled()
                else isAdmin
            ) {
                ActivityNavigator.startPageNewTask(context, MobileMainActivity::class.java)
            } else {
                ActivityNavigator.startPageNewTask(context, MobileSoonActivity::class.java)
            }
        }
    }
}
