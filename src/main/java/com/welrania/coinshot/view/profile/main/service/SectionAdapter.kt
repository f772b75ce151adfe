/*
 * Feeds the expandable service list: section headers become SectionHeaderHolder rows and each
 * section's accounts become AccountViewHolder rows, each inflated from its own layout.
 */
package com.welrania.coinshot.view.profile.main.service

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.welrania.coinshot.R
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class SectionAdapter(
        private val context: Context,
        groups: List<ExpandableGroup<*>>?
) : ExpandableRecyclerViewAdapter<SectionHeaderHolder, AccountViewHolder>(groups) {

    override fun onCreateChildViewHolder(parent: ViewGroup, position: Int): AccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_service, parent, false)
        // Views are inflated with the parent's context, but the holder gets the adapter's context,
        // which it uses to launch pages.
        return AccountViewHolder(context, root)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, position: Int): SectionHeaderHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.header_service, parent, false)
        return SectionHeaderHolder(root)
    }

    override fun onBindGroupViewHolder(viewHolder: SectionHeaderHolder, position: Int, section: ExpandableGroup<*>?) {
        viewHolder.bind(section)
    }

    override fun onBindChildViewHolder(accountHolder: AccountViewHolder, position: Int, section: ExpandableGroup<*>?, item: Int) {
        // Every group must be a SectionItem or this cast throws; item is the child's index inside
        // that section.
        val account = (section as SectionItem).items[item]
        accountHolder.bind(account)
    }
}
