/*
 * Maps a link string to an app screen by substring tests and opens that screen. A match opens
 * either a native activity through ActivityNavigator or a React page through ReactPageState,
 * always with an empty parameter map. The when branches are tried top to bottom and only the first
 * match runs, so branch order decides which screen wins when a link holds several keys. Links that
 * match no key, and links on a few listed hosts, go to ActivityNavigator.openExternalLink. Login
 * state is read once up front and is used only by the card-inquiry and account-verification
 * branches.
 */
package com.welrania.coinshot.util

import android.content.Context

import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.profile.stamp.StampActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity

import java.util.LinkedHashMap

object DeepLinkRouter {
    fun route(context: Context, link: String) {
        // isLogin compares the stored access token with the empty string; only the /bccard/inquiry
        // and /user/account_verification branches read it.
        val isLogin = TokenManager.getAccessToken(context) != ""
        // Every test uses contains, not path equality, so a key anywhere in the link matches. For
        // example, a query parameter holding the word stamp is enough to open StampActivity.
        when {
            link.contains("iboard") -> {
                ActivityNavigator.startPageWithIntent(context, SupportChatActivity::class.java)
            }

            link.contains("signup") -> {
                ReactPageState.launch(context, ReactPage.SignUp, LinkedHashMap())
            }

            link.contains("alarm") -> {
                ReactPageState.launch(context, ReactPage.Notification, LinkedHashMap())
            }

            link.contains("send/history") -> {
                ReactPageState.launch(context, ReactPage.History_International_List, LinkedHashMap())
            }

            link.contains("autodebit") -> {
                ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
            }

            link.contains("domestic/step1") -> {
                ActivityNavigator.startPageWithIntent(context, SelectMethodActivity::class.java)
            }

            // send/details opens the same international history list as send/history.
            link.contains("send/details") -> {
                ReactPageState.launch(context, ReactPage.History_International_List, LinkedHashMap())
            }

            link.contains("domestic/transactions") -> {
                ReactPageState.launch(context, ReactPage.History_Local_List, LinkedHashMap())
            }

            link.contains("stamp") -> {
                ActivityNavigator.startPageWithIntent(context, StampActivity::class.java)
            }

            link.contains("mvno/charge") -> {
                ActivityNavigator.startPageWithIntent(context, MobileChargeMainActivity::class.java)
            }

            link.contains("wallet/history") -> {
                ReactPageState.launch(context, ReactPage.Wallet, LinkedHashMap())
            }

            // wallet/transactions and wallet/history both open the Wallet page.
            link.contains("wallet/transactions") -> {
                ReactPageState.launch(context, ReactPage.Wallet, LinkedHashMap())
            }

            link.contains("remittance/step1") -> {
                ReactPageState.launch(context, ReactPage.InternationalRemittance, LinkedHashMap())
            }

            // The account_verification exclusion lets a link like .../user/account_verification
            // fall past this branch to the login-aware branch near the end; without it, that link
            // would open AccountInquiry.
            link.contains("account") && !link.contains("/user/account_verification") -> {
                ReactPageState.launch(context, ReactPage.AccountInquiry, LinkedHashMap())
            }

            link.contains("profile") -> {
                ReactPageState.launch(context, ReactPage.Profile, LinkedHashMap())
            }

            // Trace: a link with mvno/invite contains invite, but the exclusion skips this branch,
            // so the mvno/invite branch below opens MobileInviteMainActivity.
            link.contains("invite") && !link.contains("mvno/invite") -> {
                ActivityNavigator.startPageWithIntent(context, InviteActivity::class.java)
            }

            link.contains("hotline") -> {
                ActivityNavigator.startPageWithIntent(context, SupportNewActivity::class.java)
            }

            link.contains("mvno/invite") -> {
                ActivityNavigator.startPageWithIntent(context, MobileInviteMainActivity::class.java)
            }

            // mvno/i also matches mvno/invite, but that link is already taken by the branch above,
            // so branch order keeps the two apart.
            link.contains("mvno/main") || link.contains("mvno/i") -> {
                ActivityNavigator.startPageWithIntent(context, MobileMainActivity::class.java)
            }

            // These host checks sit after the app paths. A link on one of these hosts that also
            // holds an earlier key, such as profile, therefore opens the in-app screen instead.
            link.contains("m.me") || link.contains(" bit.ly") || link.contains("bitly") || link.contains(
                "facebook.com"
            ) -> {
                ActivityNavigator.openExternalLink(context, link)
            }

            link.contains("/remittance/step1") -> {
                ReactPageState.launch(context, ReactPage.InternationalRemittance, LinkedHashMap())
            }

            // A logged-out user sees the benefit page. A logged-in user gets inquiry or
            // registration depending on the cached cardIssued flag, and a null flag counts as not
            // issued because of the == true test.
            link.contains("/bccard/inquiry") -> {
                if (!isLogin) {
                    ReactPageState.launch(context, ReactPage.BCCard_Benefit, LinkedHashMap())
                } else {
                    val isCardIssued = UserProfileCache.cardIssued
                    if (isCardIssued == true) {
                        ReactPageState.launch(context, ReactPage.BCCard_Inquiry, LinkedHashMap())
                    } else {
                        ReactPageState.launch(context, ReactPage.BCCard_Register, LinkedHashMap())
                    }
                }
            }

            link.contains("/bccard/benefit") -> {
                ReactPageState.launch(context, ReactPage.BCCard_Benefit, LinkedHashMap())
            }

            // Logged-out users are sent to Login; logged-in users go to ManageAccount, the same
            // page the autodebit key opens.
            link.contains("/user/account_verification") -> {
                if (!isLogin) {
                    ReactPageState.launch(context, ReactPage.Login, LinkedHashMap())
                } else {
                    ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
                }
            }

            else -> {
                ActivityNavigator.openExternalLink(context, link)
            }
        }
    }
}
