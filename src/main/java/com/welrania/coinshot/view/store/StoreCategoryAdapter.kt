/*
 * Shows each CodeName in the given list as a row, with an icon loaded by Glide from its url and a
 * label looked up by its code. Tapping a row starts StoreBrandActivity with the category's name
 * and code as extras. The adapter reads the list passed in at construction, so later changes to
 * that list appear only after a notify call.
 */
package com.welrania.coinshot.view.store

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.store.brand.StoreBrandActivity

class StoreCategoryAdapter(
    val activity: Activity,
    private val categories: ArrayList<CodeName>
): RecyclerView.Adapter<StoreCategoryAdapter.CategoryViewHolder>() {

    private val labels = MessageLoader.Companion

    /**
     * Puts the category's name under "category" and its code under "code". The receiving activity
     * reads these keys.
     */
    private fun openCategoryBrand(category: CodeName, view: View) {
        val intent = Intent(activity, StoreBrandActivity::class.java)
        intent.putExtra("category", category.name)
        intent.putExtra("code", category.code)
        activity.startActivity(intent)
    }

    inner class CategoryViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_store_category, parent, false)) {

        /**
         * Each !! throws while the holder is being built if item_store_category lacks that id.
         */
        val layout = itemView.findViewById<ConstraintLayout>(R.id.layout_category)!!
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)!!
        val iconView = itemView.findViewById<ImageView>(R.id.iv_icon)!!
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        Glide.with(activity).load(category.url).into(holder.iconView)
        // The category code is used as the message key for the label. A null code throws here.
        labels.setMessage(activity, category.code!!, holder.nameView)
        // The listener is set again on every bind, so a recycled holder opens the category it now
        // shows, not the one it showed before.
        holder.layout.setOnClickListener {
            openCategoryBrand(category, it)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
