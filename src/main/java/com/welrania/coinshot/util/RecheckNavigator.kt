/*
 * Opens the screen for the step a user's recheck has reached, chosen from the status strings in a
 * UserRecheck. Some branches hand off directly to ReactPageState.launch with a React page. The
 * others only build an Intent, which is started once at the end. A top-level status outside the
 * five listed opens nothing.
 */
package com.welrania.coinshot.util

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.UserRecheck
import com.welrania.coinshot.view.profile.recheck.step2.UserRecheckStep2SelectActivity
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity

class RecheckNavigator {
    companion object {
        fun navigateByStatus(context: Context, data: UserRecheck) {
            // Stays null in the React page branches and for unknown statuses, so the startActivity
            // call at the end is skipped for them.
            var intent: Intent? = null
            when (data.status) {
                "IDCARD" -> {
                    Logger.debug("move step id type : ${data.id_type}")
                    // The id type is passed to the Recheck page as its "type" parameter.
                    ReactPageState.launch(
                        context,
                        ReactPage.Recheck,
                        mapOf("type" to data.id_type)
                    )
                }
                "SELFIE" -> {
                    intent = Intent(context, RegisterThirdUploadActivity::class.java)
                    intent.putExtra("isRecheck", true)
                }
                "STEP2" -> {
                    intent = Intent(context, UserRecheckStep2SelectActivity::class.java)
                }
                "UPLOADED" -> {
                    intent = Intent(context, RegisterCompleteActivity::class.java)
                }
                "VERIFICATION" -> {
                    // Within VERIFICATION the sub-status picks the bank verification step. PENDING
                    // and DEPOSITED pass the verification seq, while ACCOUNT_ISSUANCE passes the
                    // whole verification object under "recheck" together with isRecheck.
                    val ver = data.verification
                    if (ver != null) {
                        when(ver.status) {
                            "PENDING" -> {
                                intent = Intent(context, VerifyBankAccountActivity::class.java)
                                intent.putExtra("seq", ver.seq)
                            }
                            "ACCOUNT_ISSUANCE" -> {
                                intent = Intent(context, DepositVerifyVirtualActivity::class.java)
                                intent.putExtra("isRecheck", true)
                                intent.putExtra("recheck", ver)
                            }
                            "DEPOSITED" -> {
                                intent = Intent(context, VerifyBankCodeActivity::class.java)
                                intent.putExtra("seq", ver.seq)
                            }
                            "COMPLETED", "AWAITING_APPROVAL" -> {
                                // COMPLETED, AWAITING_APPROVAL, any other sub-status and a missing
                                // verification all open the ManageAccount page with no parameters.
                                ReactPageState.launch(
                                    context,
                                    ReactPage.ManageAccount,
                                    mutableMapOf()
                                )
                            }
                            else -> {
                                ReactPageState.launch(
                                    context,
                                    ReactPage.ManageAccount,
                                    mutableMapOf()
                                )
                            }
                        }
                    } else {
                        ReactPageState.launch(
                            context,
                            ReactPage.ManageAccount,
                            mutableMapOf()
                        )
                    }

                }
            }
            // Runs only when a branch built an Intent.
            intent?.let{ context.startActivity(it) }
        }
    }
}
