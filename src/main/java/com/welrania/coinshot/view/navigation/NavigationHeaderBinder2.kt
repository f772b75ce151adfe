/*
 * Fills the navigation drawer header: it picks the logged-in or logged-out layout from the stored
 * access token, shows the user's name, email, admin rows and card state, and loads the wallet
 * balance and invite code from the API. The bind entry point sets visibility, labels and click
 * listeners synchronously, while the profile, wallet and invite requests run on the RxJava io
 * scheduler and change views later on the main thread. Menu buttons open either a React page
 * through ReactPageState or a native activity through ActivityNavigator with clear-top.
 * UserProfileCache is the shared state: a nonzero seq means the cached profile is shown without a
 * request. The transfer and event sections never stay open together, and opening one puts the
 * other menu buttons into their disabled state until it collapses.
 */
package com.welrania.coinshot.view.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.WebViewBody
import com.welrania.coinshot.data.WebViewResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.UserProfileCache
import com.welrania.coinshot.view.branch.BranchOfflineActivity
import com.welrania.coinshot.view.custom.CustomDrawerMenu
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.profile.main.ProfileActivity
import com.welrania.coinshot.view.profile.stamp.StampActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.nav_header_main.view.*
import retrofit2.HttpException

class NavigationHeaderBinder2 {
    companion object {
        /**
         * Shared message loader for every label and toast in the header; text is looked up by
         * message key with the given context.
         */
        private val strings = MessageLoader.DEFAULT

        /**
         * Works on the first header view only. The layout toggle, labels, underlines and listeners
         * are in place when bind returns, but loadNavUser, loadWalletInfo and loadInvite return at
         * once and change their views later, so those views hold layout defaults until their
         * requests finish.
         */
        fun bind(nav: NavigationView, context: Context, service: RetrofitService) {
            val header = nav.getHeaderView(0)
            toggleLoginViews(context, header)
            SocialLogin.initialize(context)

            loadNavUser(context, service, header)
            bindHeaderLabels(context, header)

            underlineLinks(header)
            bindMenuClicks(context, header, service)
            loadWalletInfo(service, header)
            loadInvite(context, service, header)
        }

        /**
         * An empty token string shows the setting layout, where the login and sign-up buttons
         * bound in bindMenuClicks live; any other value shows the logged-in layout.
         */
        private fun toggleLoginViews(context: Context, header: View) {
            val accessToken = TokenManager.getAccessToken(context)
            if (accessToken != "") {
                header.nav_select_setting_layout.visibility = View.GONE
                header.nav_select_login_layout.visibility = View.VISIBLE
            } else {
                header.nav_select_setting_layout.visibility = View.VISIBLE
                header.nav_select_login_layout.visibility = View.GONE
            }
        }

        /**
         * Does nothing when the token is empty. With a token, a nonzero cache seq reuses the
         * cached name, email, admin list and card flag with no request; a seq of 0 requests the
         * profile. A failed request is only logged, so the header keeps its defaults and the card
         * inquiry button gets no listener.
         */
        private fun loadNavUser(context: Context, service: RetrofitService, header: View) {
            val accessToken = TokenManager.getAccessToken(context)
            val cache = UserProfileCache
            if (accessToken != "") {
                if (cache.seq != 0) {
                    Logger.debug("Nav user seq : ${cache.seq}")
                    bindUserInfo(context, service, header, cache.name, cache.email, cache.adminButtonList, cache.allowMvnoAccess)
                    bindCardInquiry(context, header, cache.cardIssued)
                } else {
                    Logger.debug("Nav user seq == 0 : call api")
                    service.getUserProfile()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            Logger.debug("Nav get user info : $it")
                            // The cache is filled before binding, so bindCardInquiry reads the
                            // fresh cardIssued value and the next bind skips the request.
                            cache.updateFromProfile(it)
                            bindUserInfo(context, service, header, it.name, it.email, it.admin_button_list, it.allow_mvno_access)
                            bindCardInquiry(context, header, cache.cardIssued)
                        }, {
                            Logger.debug("Nav get user info error : $it")
                            logNavError(it)
                        })
                }
            }
        }

        private fun bindHeaderLabels(context: Context, header: View) {
            // appendMessage adds the " :" suffix after the invitation code title; both web buttons
            // share the key "move.to.web".
            strings.appendMessage(context, "label.invitationCode", header.tvInviteTitle, " :")
            strings.setMessage(context, "navigationBar.logout", header.tvLogout)
            strings.setMessage(context, "move.to.web", header.tvWeb)
            strings.setMessage(context, "move.to.web", header.tvWebBefore)
            strings.setMessage(context, "wallet.title", header.tvWalletTitle)
            strings.setMessage(context, "wallet.btn.charge", header.tvCharge)
        }

        private fun bindUserInfo(
            context: Context,
            service: RetrofitService,
            header: View,
            name: String?,
            email: String?,
            adminButtonList: ArrayList<CodeName>?,
            allowMvnoAccess: Boolean?
        ) {
            allowMvnoAccess?.let { acceptFlag(it) }
            header.nav_header_main_title_text.text = name
            header.nav_header_sub_title_text.text = "ID : $email"
            if (email == null) {
                header.nav_header_sub_title_text.visibility = View.GONE
            } else {
                header.nav_header_sub_title_text.visibility = View.VISIBLE
            }
            if (adminButtonList != null) {
                for (i in adminButtonList) {
                    when (i.code) {
                        "ADMIN" -> {
                            header.nav_admin_layout.visibility = View.VISIBLE
                            header.nav_admin_text.text = i.name
                            header.nav_admin_layout.setOnClickListener {
                                openWebView(context, service, i.code)
                            }
                        }
                        "ADMIN2" -> {
                            header.nav_admin2_layout.visibility = View.VISIBLE
                            header.nav_admin2_text.text = i.name
                            header.nav_admin2_layout.setOnClickListener {
                                openWebView(context, service, i.code)
                            }
                        }
                    }
                }
            } else {
                header.nav_admin_layout.visibility = View.GONE
                header.nav_admin2_layout.visibility = View.GONE
            }

        }

        /**
         * Every listener hands the clicked view to its open method. The two web buttons get
         * listeners in all cases, but are shown only while the remote config key ANDROID_MENU_WEB
         * is enabled, and hidden otherwise.
         */
        private fun bindMenuClicks(context: Context,header: View, service: RetrofitService) {
            header.nav_wallet_layout.setOnClickListener {
                openWallet(context, it)
            }
            header.nav_wallet_charge_layout.setOnClickListener {
                openWalletCharge(context, it)
            }
            header.btnHome.setClickListener {
                openMainScreen(context, it)
            }
            header.btnProfile.setClickListener {
                openProfile(context, it)
            }
            header.btnTransfer.setClickListener {
                // The header is passed both as the root holding the sibling sections and as the
                // view searched for this button and its section.
                toggleTransferMenu(header, header, it)
            }
            header.btnEventTitle.setClickListener {
                toggleEventMenu(header, header, it)
            }
            header.nav_move_document_jurisdiction_btn.setClickListener {
                openRemittance(context, it)
            }
            header.nav_move_document_declaration_email_btn.setClickListener {
                openSelectMethod(context, it)
            }
            header.nav_move_document_inquiry_btn.setClickListener {
                openInbound(context, it)
            }
            header.nav_move_document_status_btn.setClickListener {
                openRemittanceHistory(context, it)
            }
            header.nav_move_explorer_bank_account_btn.setClickListener {
                openCheckLimit(context, it)
            }
            header.btnMobile.setClickListener {
                openMobileMain(context, it)
            }
            header.nav_move_international_invitation_btn.setClickListener {
                openInvite(context, it)
            }
            header.nav_move_topup_stamp_btn.setClickListener {
                openStamp(context, it)
            }
            // Both this row and btnLoginSupport below lead to SupportNewActivity.
            header.nav_move_co_inquiry_layout.setClickListener {
                openSupport(context, it)
            }
            header.btnLoginSupport.setClickListener {
                openSupportNew(context, it)
            }
            header.btnBranch.setClickListener {
                openBranch(context, it)
            }

            header.nav_web_move_btn.setOnClickListener {
                openWebViewNoToken(context, service, it)
            }
            header.nav_mobile_web_move_btn.setOnClickListener {
                openMainWebPage(context, it)
            }
            header.nav_logout_btn.setOnClickListener {
                logoutFromMenu(context, service, it)
            }
            header.nav_select_setting_login_btn.setClickListener {
                openLogin(context, it)
            }
            header.nav_select_setting_email_btn.setClickListener {
                openSignUp(context, it)
            }
            header.nav_move_co_benefit_layout.setClickListener {
                openBenefit(context, it)
            }
            if (RemoteConfigKey.ANDROID_MENU_WEB.isEnabled()) {
                header.nav_web_move_btn.visibility = View.VISIBLE
                header.nav_mobile_web_move_btn.visibility = View.VISIBLE
            } else {
                header.nav_web_move_btn.visibility = View.GONE
                header.nav_mobile_web_move_btn.visibility = View.GONE
            }
        }

        /**
         * The flag is captured when the listener is set, so later changes to the cached cardIssued
         * are not seen until bind runs again. This is called only once a profile is known: at once
         * on the cached path, or after the profile request succeeds.
         */
        private fun bindCardInquiry(context: Context, header: View, type : Boolean?) {
            header.nav_move_inquiry_btn.setClickListener {
                openBcCardScreen(type, context, it)
            }
        }

        private fun toggleTransferMenu(header : View, thisWith: View, it: View) {
            // Looks up the transfer button and its expandable section under thisWith and hands
            // them to toggleExpandLayout.
            val btn = thisWith.btnTransfer
            val layout = thisWith.transferExpandLayout
            toggleExpandLayout(header, btn, layout)
        }

        private fun toggleEventMenu(header : View, thisWith: View, it: View) {
            // Looks up the event button and its expandable section under thisWith and hands them
            // to toggleExpandLayout.
            val btn = thisWith.btnEventTitle
            val layout = thisWith.eventExpandLayout
            toggleExpandLayout(header, btn, layout)
        }

        // Opening one expandable section closes the other one.
        private fun toggleExpandLayout(header : View, btn: CustomDrawerMenu, layout: ConstraintLayout) {
            // A visible section collapses: it is hidden, all seven menu buttons go back through
            // enableMenus, and the pressed button is marked not expanded.
            if (layout.visibility == View.VISIBLE) {
                layout.visibility = View.GONE
                enableMenus(header)
                btn.updateExpandedState(false, false)
            } else {
                layout.visibility = View.VISIBLE
                // disableMenus also passes true to the pressed button, so the following call
                // resets its first argument to false and marks it expanded; swapping these two
                // lines would leave the pressed button in the disabled state too.
                disableMenus(header)
                btn.updateExpandedState(false, true)
                // The section is matched against the two known sections of this header; any other
                // layout returns early, so nothing else is hidden.
                val other = when (layout) {
                    header.eventExpandLayout -> header.transferExpandLayout
                    header.transferExpandLayout -> header.eventExpandLayout
                    else -> return
                }
                other.visibility = View.GONE
            }
        }

        private fun enableMenus(header: View) {
            // The same seven buttons as disableMenus with false as the first argument; both lists
            // must change together when a menu button is added.
            listOf(header.btnHome, header.btnProfile, header.btnTransfer,
                header.btnMobile, header.btnEventTitle,
                header.btnLoginSupport, header.btnBranch).forEach { it.updateExpandedState(false, null) }
        }

        private fun disableMenus(header: View) {
            // Passes true as the first argument to each of the seven buttons; toggleExpandLayout
            // then resets the pressed one.
            listOf(header.btnHome, header.btnProfile, header.btnTransfer,
                header.btnMobile, header.btnEventTitle,
                header.btnLoginSupport, header.btnBranch).forEach { it.updateExpandedState(true, null) }
        }

        private fun underlineLinks(header: View) {
            // The OR keeps the paint flags already set and adds only the underline.
            header.nav_wallet_amount_text.paintFlags = header.nav_wallet_amount_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            header.tvLogout.paintFlags = header.tvLogout.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        /**
         * Keeps the last emitted item and acts only on completion. RxJava runs no completion
         * callback after an error, so a failed request is only logged and the wallet layout stays
         * as laid out.
         */
        private fun loadWalletInfo(service: RetrofitService, header: View) {
            var walletInfo: WalletInfo? = null
            service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get wallet info : $it")
                    walletInfo = it
                }, {
                    Logger.debug("get wallet info fail : $it")
                }, {
                    // A null uid hides the wallet layout. Otherwise the balance string goes
                    // through TextFormatter.formatAmountInput and " KRW" is appended. The code
                    // expects at least one item before completion.
                    if (walletInfo!!.uid == null) {
                        header.nav_wallet_layout.visibility = View.GONE
                    } else {
                        header.nav_wallet_layout.visibility = View.VISIBLE
                        header.nav_wallet_amount_text.text = "${TextFormatter.formatAmountInput(walletInfo!!.balance.toString())} KRW"
                    }
                })
        }

        /**
         * The invite title and paste button are only ever made visible here, and only when a code
         * arrived; with no code or on error they keep their layout defaults.
         */
        private fun loadInvite(context: Context, service: RetrofitService, header: View) {
            var inviteResponse: Invite? = null
            service.getInvite()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    inviteResponse = it
                }, {
                    Logger.debug("get invite error : $it")
                }, {
                    if (inviteResponse?.code != null) {
                        header.tvInviteTitle.visibility = View.VISIBLE
                        header.nav_header_paste_btn.visibility = View.VISIBLE
                        header.nav_header_paste_btn.paintFlags = header.nav_header_paste_btn.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        header.nav_header_paste_btn.text = inviteResponse?.code
                        // Clicking the shown code copies it to the clipboard and shows the copied
                        // toast.
                        header.nav_header_paste_btn.setOnClickListener {
                            copyToClipboard(context, inviteResponse!!.code)
                        }
                    }
                })
        }

        /**
         * Relaunches the main React page with isLogout set to true in its parameters; no API call
         * is made here.
         */
        private fun logout(context: Context, service: RetrofitService) {
            ReactPageState.launch(context, ReactPage.Main, mutableMapOf("isLogout" to true))
        }

        private fun openSelectMethod(context: Context, view : View){
            // Native screens open through ActivityNavigator.startPageClearTop, while React screens
            // open through ReactPageState.launch with a parameter map.
            ActivityNavigator.startPageClearTop(context, SelectMethodActivity::class.java)
        }

        private fun openInvite(context: Context, view: View) {
            ActivityNavigator.startPageClearTop(context, InviteActivity::class.java)
        }

        private fun openLogin(context: Context, view : View){
            ReactPageState.launch(context, ReactPage.Login, mutableMapOf())
        }


        private fun openSignUp(context: Context, view : View){
            ActivityNavigator.startPageClearTop(context,SignUpIdCardActivity::class.java)
        }

        private fun openRemittance(context: Context, view : View){
            ReactPageState.launch(context, ReactPage.InternationalRemittance, mutableMapOf())
        }

        private fun openStamp(context: Context, view: View) {
            ActivityNavigator.startPageClearTop(context, StampActivity::class.java)
        }
        private fun openBcCardScreen(type : Boolean?, context: Context, view : View){
            // Only a true flag opens the inquiry page; false and null both open the register page.
            if (type == true)
                ReactPageState.launch(context, ReactPage.BCCard_Inquiry, mutableMapOf())
            else
                ReactPageState.launch(context, ReactPage.BCCard_Register, mutableMapOf())
        }

        private fun openSupport(context: Context, view : View){
            ActivityNavigator.startPageClearTop(context,SupportNewActivity::class.java)
        }

        private fun openSupportNew(context: Context, view : View){
            ActivityNavigator.startPageClearTop(context,SupportNewActivity::class.java)
        }

        private fun openBenefit(context: Context, view : View){
            ReactPageState.launch(context, ReactPage.BCCard_Benefit, mutableMapOf())
        }

        private fun openBranch(context: Context, view : View){
            ActivityNavigator.startPageClearTop(context,BranchOfflineActivity::class.java)
        }

        private fun openMainScreen(context: Context, view : View){
            ReactPageState.launch(context, ReactPage.Main, mutableMapOf())
        }

        private fun openMobileMain(context: Context, view : View) {
            ActivityNavigator.startPageClearTop(context, MobileMainActivity::class.java)
        }

        private fun openWallet(context: Context, view: View) {
            ReactPageState.launch(context, ReactPage.Wallet, mutableMapOf())
        }

        private fun openWalletCharge(context: Context, view: View) {
            ActivityNavigator.startPageClearTop(context, WalletChargeMethodActivity::class.java)
        }

        private fun openProfile(context: Context, view: View) {
            ActivityNavigator.startPageClearTop(context, ProfileActivity::class.java)
        }

        private fun openCheckLimit(context: Context, view: View) {
            ReactPageState.launch(context, ReactPage.CheckLimit, mutableMapOf())
        }

        private fun openInbound(context: Context, view: View) {
            ReactPageState.launch(context, ReactPage.Inbound, mutableMapOf())
        }
        private fun openRemittanceHistory(context: Context, view: View) {
            val accessToken = TokenManager.getAccessToken(context)
            // Opens the login page instead when the token is missing or empty.
            val reactPage = if(!accessToken.isNullOrEmpty()) ReactPage.RemittanceHistory else ReactPage.Login
            // An empty parameter map is passed whichever page was chosen.
            ReactPageState.launch(context, reactPage, mutableMapOf())
        }

        private fun acceptFlag(allowMvnoAccess: Boolean) {

        }

        /**
         * Shows the loading dialog, then posts the code, which is null for the generic web button.
         * On error the dialog is dismissed and the error is shown. On completion the dialog is
         * dismissed and the WEBVIEW React page opens without a header, on a link built from the
         * returned access_token.
         */
        private fun openWebView(context: Context, service: RetrofitService, code: String?) {
            val body = WebViewBody(code)
            var accessTokenResponse: WebViewResponse? = null
            LoadingDialog.showDialog(context)
            service.postWebViewTransaction(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    accessTokenResponse = it
                    Logger.debug("post webview access: $it")
                }, {
                    Logger.debug("post webview access error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                    LoadingDialog.dismissDialog()
                }, {
                    LoadingDialog.dismissDialog()
                    // Needs a response item before completion, because the token in the link is
                    // read from it.
                    val link = "https://app.example/webview?accessToken=${accessTokenResponse!!.access_token}"
                    ReactPageState.launch(context, ReactPage.WEBVIEW, mutableMapOf("link" to link, "headerVisible" to false))
                })
        }

        private fun openWebViewNoToken(context: Context, service: RetrofitService, it: View) {
            // A null code asks the web view endpoint for a token without any admin button code.
            openWebView(context, service, null);
        }

        private fun openMainWebPage(context: Context, it: View) {
            // Opens a fixed page in the same WEBVIEW React page without any token request.
            val link = "https://app.example/main"
            ReactPageState.launch(context, ReactPage.WEBVIEW, mutableMapOf("link" to link, "headerVisible" to false))
        }
        private fun logoutFromMenu(context: Context, service: RetrofitService, it: View) {
            // The menu button goes straight to logout, and the clicked view is not used.
            logout(context, service)
        }
        private fun copyToClipboard(context: Context, text: String?) {
            // The text is put on the primary clip as plain text labelled "code", and the toast is
            // shown afterwards.
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("code", text)
            clipboardManager.setPrimaryClip(clipData)
            strings.showMessageToast(context, "message.copied")
        }

        // Logs the server's error_description when the HTTP error body carries one.
        private fun logNavError(e: Throwable) {
            // For an HttpException the error body is read and parsed as JSON, and its
            // error_description is logged. Gson's toString keeps JSON quotes, so the body
            // {"error_description":"expired"} logs nav error : "expired". If reading or parsing
            // throws, the prefix changes and the parse exception is logged in place of the HTTP
            // error. Any other error is logged with the "nav error : " prefix.
            var throwable: Throwable = e
            var msg = "nav error : "
            if (throwable is HttpException) {
                val response = throwable.response()
                val content = response?.errorBody()?.string()
                try {
                    msg += JsonParser().parse(content).asJsonObject["error_description"].toString()
                    Logger.debug(msg)
                    return
                } catch (e: Exception) {
                    msg = "handle error exception : "
                    throwable = e
                }
            }
            Logger.debug("$msg$throwable")
        }
    }

}
