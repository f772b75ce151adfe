/*
 * Renders a flat list of history items as two kinds of rows: HistoryHeader entries become date
 * header rows and HistoryResult entries become transaction rows. getItemViewType picks the kind
 * from each item's runtime type, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the item to the type its holder expects. The list is replaced through
 * submitList and diffed with HistoryTitleDiffCallback. The list must hold only headers and
 * results, because any other HistoryTitle gets the result view type and then fails the cast to
 * HistoryResult.
 */
package com.welrania.coinshot.view.transaction.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.HistoryPointBinding
import com.welrania.coinshot.binding.ItemTransactionDetailBinding
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

class HistoryAdapter :
    ListAdapter<TransactionCheck.CheckHistory.HistoryTitle, RecyclerView.ViewHolder>(
        HistoryTitleDiffCallback()
    ) {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder compares against. The
     * two values must stay distinct, or every row would inflate as a header.
     */
    private var headerViewType = 0

    private var resultViewType = 1


    /**
     * Decides the row kind only by whether the item is a HistoryHeader instance, not by its
     * contents.
     */
    private fun isHeaderPosition(position: Int): Boolean {
        return currentList[position] is TransactionCheck.CheckHistory.HistoryHeader
    }

    override fun getItemCount(): Int {
        return if (!currentList.isNullOrEmpty()) {
            currentList.size
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) headerViewType
        else resultViewType
    }

    /**
     * The casts are safe only because onCreateViewHolder pairs each view type with exactly one
     * holder class. A holder of any other class would leave the row unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val currentTitle = currentList[position] as TransactionCheck.CheckHistory.HistoryHeader
            holder.bind(currentTitle)
        } else if (holder is ResultViewHolder) {
            val currentResult =
                currentList[position] as TransactionCheck.CheckHistory.HistoryResult
            holder.bind(currentResult)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val binding = HistoryPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderViewHolder(binding)
        } else {
            val binding = ItemTransactionDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ResultViewHolder(binding, parent.context)
        }
    }

    /**
     * Holds a Context so that it can resolve colour resources and load the localized balance label
     * while binding.
     */
    class ResultViewHolder(
        private val binding: ItemTransactionDetailBinding,
        private val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {

        private val labels = MessageLoader

        /**
         * Captures the layout's original title colours once, when the holder is created, so that a
         * recycled holder can be reset to them.
         */
        private val defaultTitleColors = binding.titleText.textColors

        fun bind(item: TransactionCheck.CheckHistory.HistoryResult) {
            binding.statusText.text = item.content ?: ""
            // Keeps the first five characters of the time, for example "14:32:05" becomes "14:32",
            // then appends the type. A non-null time shorter than five characters makes substring
            // throw.
            binding.dateText.text =
                (item.time?.substring(0, 5) ?: "") +
                        " " +
                        (item.type ?: "")

            // Holders are reused, so the colour set by an earlier deposit or withdrawal row must
            // be cleared. Types other than those two keep this default colour and get an unsigned
            // amount.
            binding.titleText.setTextColor(defaultTitleColors)
            binding.titleText.text = TextFormatter.formatAmountInput(item.amount.toString()) + " KRW"

            // The balance line is written only when the balance is non-null. MessageLoader builds
            // it from the "label.balance" message followed by the formatted amount.
            item.balance?.run {
                this.toLong()
                labels.appendMessage(
                    context,
                    "label.balance",
                    binding.amountText,
                    " : " + TextFormatter.formatAmountInput(item.balance.toString()) + " KRW"
                )
            }

            // Overrides the plain title for the two known type strings, the same values that
            // filterHistory matches. Deposits become "+ amount KRW" in red_warn, and withdrawals
            // become "- amount KRW" in blue_code.
            if (item.type == "입금") {
                binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.red_warn))
                binding.titleText.text = "+ " + TextFormatter.formatAmountInput(item.amount.toString()) + " KRW"
            } else if (item.type == "출금") {
                binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.blue_code))
                binding.titleText.text = "- " + TextFormatter.formatAmountInput(item.amount.toString()) + " KRW"
            }
            binding.executePendingBindings()
        }
    }

    class HeaderViewHolder(private val binding: HistoryPointBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TransactionCheck.CheckHistory.HistoryHeader) {
            // A null date shows as empty text, not as the string "null".
            binding.dateText.text = item.date ?: ""
            binding.executePendingBindings()
        }
    }
}
