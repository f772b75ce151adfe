/*
 * Treats two events as the same row when their seq values match, and as unchanged when they
 * compare equal.
 */
package com.welrania.coinshot.view.event.eventlist

import androidx.recyclerview.widget.DiffUtil
import com.welrania.coinshot.data.Event

internal class EventDiffCallback : DiffUtil.ItemCallback<Event>() {

    override fun areItemsTheSame(oldItem: Event, newItem: Event): Boolean {
        return oldItem.seq == newItem.seq
    }

    override fun areContentsTheSame(oldItem: Event, newItem: Event): Boolean {
        return oldItem == newItem
    }

}
