/*
 * Tells ListAdapter how to diff history rows: items match when they are equal, and their contents
 * match when their titles are equal.
 */
package com.welrania.coinshot.view.transaction.detail

import androidx.recyclerview.widget.DiffUtil
import com.welrania.coinshot.data.TransactionCheck

internal class HistoryTitleDiffCallback: DiffUtil.ItemCallback<TransactionCheck.CheckHistory.HistoryTitle>() {
    override fun areItemsTheSame(
        oldItem: TransactionCheck.CheckHistory.HistoryTitle,
        newItem: TransactionCheck.CheckHistory.HistoryTitle
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: TransactionCheck.CheckHistory.HistoryTitle,
        newItem: TransactionCheck.CheckHistory.HistoryTitle
    ): Boolean {
        return oldItem.title == newItem.title
    }
}
