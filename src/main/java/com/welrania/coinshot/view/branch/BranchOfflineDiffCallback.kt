/*
 * Tells the list adapter that two branches are the same row when their seq values match, and that
 * the row must be redrawn when the two items are not equal.
 */
package com.welrania.coinshot.view.branch

import androidx.recyclerview.widget.DiffUtil
import com.welrania.coinshot.data.BranchOffline

class BranchOfflineDiffCallback : DiffUtil.ItemCallback<BranchOffline>() {

    override fun areItemsTheSame(oldItem: BranchOffline, newItem: BranchOffline): Boolean {
        return oldItem.seq == newItem.seq
    }

    override fun areContentsTheSame(oldItem: BranchOffline, newItem: BranchOffline): Boolean {
        return oldItem == newItem
    }
}
