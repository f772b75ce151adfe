/*
 * Shows one flat list that mixes section headers and selectable branches, picking the row layout
 * from each element's class. getItemViewType marks BranchHeader elements, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it. Choosing a branch flags the
 * "recipient" preferences as changed, returns the branch name and code to the caller as the
 * activity result, and closes the activity.
 */
package com.welrania.coinshot.view.international.first.add.spinner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Branch
import com.welrania.coinshot.data.BranchHeader
import com.welrania.coinshot.data.BranchItem

class BranchAdapter(
        private val branches: List<Branch>,
        private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These codes are returned by getItemViewType and matched in onCreateViewHolder: a header is 0
     * and every other element is an item.
     */
    private val itemViewType = 1
    private val headerViewType = 0

    /**
     * Both branches yield the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = if (branches.isNotEmpty()) branches.size else 0

    override fun getItemViewType(position: Int) = if (isHeaderPosition(position)) headerViewType else itemViewType

    /**
     * The holder class follows the view type chosen for the same position, so the casts in
     * setHeader and setBranch hold as long as the list is unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BranchHeaderHolder -> setHeader(holder, position)
            is BranchItemHolder -> setBranch(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            val view = layoutInflater.inflate(R.layout.header_branch, parent, false)

            BranchHeaderHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.item_branch, parent, false)
            BranchItemHolder(view)
        }
    }

    private fun setHeader(holder: BranchHeaderHolder, position: Int) {
        val header = branches[position] as BranchHeader
        holder.headerView.text = header.header
    }

    private fun setBranch(holder: BranchItemHolder, position: Int) {
        val branchItem = branches[position] as BranchItem
        holder.nameView.text = branchItem.name

        // The listener is reset on every bind, so a recycled row always selects the branch it
        // currently shows.
        holder.layout.setOnClickListener {
            onBranchSelected(branchItem, it)
        }
    }

    /**
     * Any element that is not a BranchHeader counts as an item, and setBranch then casts it to
     * BranchItem.
     */
    private fun isHeaderPosition(position: Int) = branches[position] is BranchHeader

    /**
     * The view argument is not read. The branch code travels under the "id" key, and the caller
     * receives RESULT_OK before the activity finishes.
     */
    private fun onBranchSelected(branchItem: BranchItem, view: View) {
        markChanged()
        val data = Intent()
        data.putExtra("name", branchItem.name)
        data.putExtra("id", branchItem.code)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * apply writes the flag asynchronously. This code only sets the key to true and never clears
     * it.
     */
    private fun markChanged() {
        val prefs = activity.getSharedPreferences("recipient", Context.MODE_PRIVATE)
        prefs.edit()
                .putBoolean("isChanged", true)
                .apply()
    }

    class BranchHeaderHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val headerView: TextView = itemView.findViewById(R.id.tvBranchHeader)
    }

    class BranchItemHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val nameView: TextView = itemView.findViewById(R.id.tvBranchName)
        val layout: LinearLayout = itemView.findViewById(R.id.layoutBranch)
    }

}
