/*
 * Tells ListAdapter that two accounts are the same row when their seq matches, and that the row
 * needs no rebind when the two objects are equal by ==.
 */
package com.welrania.coinshot.view.profile.account

import androidx.recyclerview.widget.DiffUtil
import com.welrania.coinshot.data.TotalAccount

internal class TotalAccountDiffCallback : DiffUtil.ItemCallback<TotalAccount>() {
    override fun areItemsTheSame(oldItem: TotalAccount, newItem: TotalAccount): Boolean {
        return oldItem.seq == newItem.seq
    }

    override fun areContentsTheSame(oldItem: TotalAccount, newItem: TotalAccount): Boolean {
        return oldItem == newItem
    }

}
