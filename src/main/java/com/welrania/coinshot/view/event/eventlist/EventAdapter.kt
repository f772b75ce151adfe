/*
 * Shows Event items in a RecyclerView as data-bound rows whose banner opens the detail screen.
 * ListAdapter diffs each submitted list with EventDiffCallback. onCreateViewHolder inflates an
 * EventItemBinding, and onBindViewHolder hands the item to the holder. The holder stores the item,
 * so its click listener, set once per holder, navigates with whatever item is currently bound.
 */
package com.welrania.coinshot.view.event.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.binding.EventItemBinding
import com.welrania.coinshot.data.Event
import com.welrania.coinshot.view.event.EventNavDirections

class EventAdapter :
    ListAdapter<Event, RecyclerView.ViewHolder>(EventDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder creates only EventViewHolder, whatever the
        // view type.
        val viewHolder = holder as EventViewHolder
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = EventViewHolder(
        EventItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    class EventViewHolder(
        private val binding: EventItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // Reassigned on every bind, so a recycled holder navigates with its newest item.
        lateinit var event: Event

        init {
            binding.bannerImage.setOnClickListener {
                navigateToDetail(it)
            }
        }

        private fun navigateToDetail(view: View) {
            // Null image or link become empty strings, so the arguments never carry null, which
            // EventDetailFragmentArgs.fromBundle would reject.
            val direction = EventNavDirections.actionMainToDetail(
                event.detail_img ?: "",
                event.link ?: ""
            )
            view.findNavController().navigate(direction)
        }

        fun bind(item: Event) {
            binding.setEvent(item)
            event = item
            // Applies the bindings now rather than on the next frame, so the row shows the new
            // item before RecyclerView lays it out.
            binding.executePendingBindings()
        }
    }

}
