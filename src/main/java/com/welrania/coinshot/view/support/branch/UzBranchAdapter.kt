/*
 * Renders a flat list in which city headers and branch rows are interleaved, one view type per
 * element class. getItemViewType picks the header type for a UzBranchHeader, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the element back to fill in the city or
 * branch name. The order of the list decides which branches appear under which header.
 */
package com.welrania.coinshot.view.support.branch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.UzBranch
import com.welrania.coinshot.data.UzBranchHeader
import com.welrania.coinshot.data.UzBranchParent

class UzBranchAdapter (
    private val context: Context,
    private val items: List<UzBranchParent>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headerViewType = 0
    private val branchViewType = 1

    private fun isHeader(position: Int) : Boolean {
        return items[position] is UzBranchHeader
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every element that is not a UzBranchHeader is treated as a branch and later cast to
     * UzBranch, so the list may hold only these two kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) {
            headerViewType
        } else {
            branchViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val entity = items[position] as UzBranchHeader
            holder.titleView.text = entity.city
        } else if (holder is BranchViewHolder) {
            val entity = items[position] as UzBranch
            holder.nameView.text = entity.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with false gives the row layout params from the RecyclerView without
        // attaching it.
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.header_uz_branch, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_uz_branch, parent, false)
            BranchViewHolder(view)
        }
    }

    class BranchViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.branchName)!!
    }

    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.headerTitle)!!
    }
}
