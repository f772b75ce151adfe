/*
 * Shows brand logos in a list and keeps one brand marked as selected, reporting taps to
 * OnBrandSelectedListener by brand name. onBindViewHolder tracks the selected row's layout in
 * selectedView and its index in selectedPosition. Each row's click handler moves the highlight
 * drawable from the old layout to the tapped one before calling the listener.
 */
package com.welrania.coinshot.view.store.brand

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

class BrandAdapter(
        val context: Context,
        val data: List<CodeName>,
        private val listener: OnBrandSelectedListener
) : RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

    /**
     * Only reads MessageLoader.DEFAULT, which makes sure that class is initialized; the value is
     * discarded.
     */
    init {
        MessageLoader.DEFAULT
    }

    interface OnBrandSelectedListener {
        fun onBrandSelected(name: String)
    }

    // Layout of the brand currently shown as selected; starts at the first brand.
    private var selectedView: ConstraintLayout? = null
    /**
     * Adapter index of the tapped brand; NO_POSITION until the first tap. It is the only value
     * that picks the highlighted drawable.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: BrandViewHolder, i: Int) {
        val item = data[i]

        // Views are recycled, so selectedView has to follow the row bound now. Before any tap, the
        // row whose name equals the first brand's name is taken as selected, and a recycled layout
        // that was selected for another row is released.
        if (i == selectedPosition || (selectedPosition == RecyclerView.NO_POSITION && item.name == data[0].name)) {
            selectedView = holder.itemLayout
        } else if (selectedView === holder.itemLayout) {
            selectedView = null
        }
        // Only the tapped index gets the select drawable, so before any tap the first brand is
        // tracked in selectedView but drawn plain.
        holder.itemLayout.background = ContextCompat.getDrawable(context.applicationContext,
                if (i == selectedPosition) R.drawable.circle_back_white_select else R.drawable.circle_back_white)
        Glide.with(context)
                .load(item.url)
                .into(holder.imageView)

        // The tap restores the plain drawable on the previous selection, then records this layout
        // and its current adapterPosition; name!! throws if the brand has no name.
        holder.itemLayout.setOnClickListener({ view ->
            selectedView?.background = ContextCompat.getDrawable(context.applicationContext, R.drawable.circle_back_white)
            selectedView = holder.itemLayout
            selectedPosition = holder.adapterPosition
            holder.itemLayout.background = ContextCompat.getDrawable(context.applicationContext, R.drawable.circle_back_white_select)
            listener.onBrandSelected(item.name!!)
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BrandViewHolder {
        return BrandViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    /**
     * Inflates item_store_brand without attaching it, because RecyclerView adds item views itself.
     */
    inner class BrandViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_brand, parent, false)) {
        val imageView: ImageView = itemView.findViewById(R.id.brandImage)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.brandItemLayout)
    }

}
