/*
 * Shows branch rows through a ListAdapter, which compares each submitted list with the previous
 * one using BranchOfflineDiffCallback. Each view holder binds one BranchOffline item through data
 * binding and passes taps on the copy button, the address text or the phone text to the listener
 * given to the adapter.
 */
package com.welrania.coinshot.view.branch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.binding.BranchOfflineItemBinding
import com.welrania.coinshot.data.BranchOffline

class BranchOfflineAdapter(
    private val listener: BranchClickListener,
) : ListAdapter<BranchOffline, RecyclerView.ViewHolder>(BranchOfflineDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = BranchOfflineItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return BranchViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only BranchViewHolder.
        val branchOffline = getItem(position)
        (holder as BranchViewHolder).bind(branchOffline)
    }

    class BranchViewHolder(
        private val binding: BranchOfflineItemBinding,
        private val listener: BranchClickListener,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set once per holder and read the item bound at the moment of the tap, so a
         * recycled holder reports its current row; if no item is bound, an empty string is passed.
         */
        init {
            binding.copyButton.setOnClickListener {
                listener.onAddressClick(binding.branchOffline?.address ?: "")
            }
            binding.addressText.setOnClickListener {
                listener.onAddressClick(binding.branchOffline?.address ?: "")
            }
            binding.phoneText.setOnClickListener {
                listener.onPhoneClick(binding.branchOffline?.phone ?: "")
            }
        }
        fun bind(item: BranchOffline) {
            binding.branchOffline = item
            // Applies the new item right away, so a recycled row does not briefly show the
            // previous branch's text.
            binding.executePendingBindings()
        }
    }

    /**
     * Both the copy button and the address text lead to onAddressClick.
     */
    interface BranchClickListener {
        fun onAddressClick(address: String)
        fun onPhoneClick(phone: String)
    }
}
