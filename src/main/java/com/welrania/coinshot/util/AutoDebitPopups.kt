/*
 * Decides whether the three-day auto-debit transfer notice applies, and shows the related
 * TitleRenewListDialog popups built from message keys. shouldShowPopup compares either a single
 * date string or each account's issue_date with the current time. showTransferDelayPopup then
 * shows either a dated notice, whose date is the given date plus three days, or an undated pass
 * notice. Dates are handled throughout as "yyyy-MM-dd" strings.
 */
package com.welrania.coinshot.util

import android.content.Context
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.dialog.TitleRenewListDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class AutoDebitPopups {
    companion object {

        /**
         * Calendar.add rolls over month and year ends, so the 30th of a 30-day month becomes the
         * 3rd of the next. An unparseable string makes parse throw, and nothing here catches it.
         */
        private fun addThreeDays(dateString: String): String {
            val newDateString: String
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val addedDate = dateFormat.parse(dateString)
            val calendar = Calendar.getInstance().apply {
                time = addedDate // addedDate를 기준으로 시작
            }
            calendar.add(Calendar.DAY_OF_MONTH, 3)  // 3일 더하기
            newDateString = dateFormat.format(calendar.time)
            return newDateString
        }

        /**
         * The parsed date is local midnight and is compared with the current moment. toDays
         * truncates, so 71 elapsed hours count as 2 days (false) and 72 hours as 3 (true). Future
         * dates give a negative difference and return false. The elvis only covers a null result;
         * a malformed string still throws from parse.
         */
        private fun isOlderThanThreeDays(dateStr: String?): Boolean {
            if (dateStr == null) return false
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val oneDay = dateFormat.parse(dateStr) ?: return false

            val todayCal = Calendar.getInstance().time
            val diffInMillis = todayCal.time - oneDay.time
            val diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillis)
            return diffInDays >= 3
        }

        /**
         * A non-null dateString takes priority: the result is true while that date is less than
         * three days old. Otherwise, with a list, the result is true unless some account's
         * issue_date is three or more days old. Accounts with a null issue_date are skipped, and
         * an empty list gives true. With both arguments null the result is false.
         */
        fun shouldShowPopup(
            accountList: List<AutoDebitAccount>? = null,
            dateString: String? = null
        ): Boolean {
            if (dateString != null) {
                return !isOlderThanThreeDays(dateString)
            }

            if (accountList != null) {
                for (account in accountList) {
                    account.issue_date?.let {
                        if (isOlderThanThreeDays(it)) return false
                    }
                }
                return true
            }
            return false
        }

        // The name InputAmountActivity uses for showTransferDelayPopup.
        fun showPopup(activity: Context, serverStatus: String?) = showTransferDelayPopup(activity, serverStatus)

        // dateString이 없으면 pass 팝업을 사용함
        fun showTransferDelayPopup(
            context: Context,
            dateString: String?,
            buttonListener: TitleRenewListDialog.SingleActionListener? = null
        ) {
            Logger.debug("dateString: $dateString")
            if (dateString == null) {
                showTransferDelayPassPopup(context, buttonListener)
            } else {
                val titleKey: String = "message.popup.title.autodebit.transfer.3days.native"
                val contentKey: String = "message.popup.content.autodebit.transfer.3days.native"
                val dialog = TitleRenewListDialog(
                    context, titleKey, contentKey,
                    contentParams = listOf(addThreeDays(dateString)),
                    listener = buttonListener
                )
                dialog.show()
            }
        }

        fun showTransferDelayPassPopup(
            context: Context,
            buttonListener: TitleRenewListDialog.SingleActionListener?
        ) {
            val titleKey: String = "message.popup.title.autodebit.transfer.3days.pass.native"
            // This uses the same content key as the dated popup but passes no contentParams.
            val contentKey: String = "message.popup.content.autodebit.transfer.3days.native"
            val dialog = TitleRenewListDialog(
                context, titleKey, contentKey,
                listener = buttonListener
            )
            dialog.show()
        }

        /**
         * Shows the three-day charge-limit notice; the listener, if any, receives the dialog's
         * single action.
         */
        fun showChargeLimitPopup(
            context: Context,
            buttonListener: TitleRenewListDialog.SingleActionListener? = null
        ) {
            val titleKey: String = "message.popup.title.autodebit.charge.limit.3days"
            val contentKey: String = "message.popup.content.autodebit.charge.limit.3days"
            val dialog = TitleRenewListDialog(
                context, titleKey, contentKey,
                listener = buttonListener
            )
            dialog.show()
        }
    }
}
