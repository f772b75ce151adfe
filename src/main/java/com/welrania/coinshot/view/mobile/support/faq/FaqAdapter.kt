/*
 * Shows the FAQ entries as collapsible rows in a RecyclerView. Each row's title is text looked up
 * from the item's code, and its answer is the item's name rendered as HTML, both written through
 * MessageLoader. Tapping the question area shows or hides the answer area and loads a matching
 * arrow image with Glide. Rows come from the list passed in at construction, and the adapter never
 * changes that list.
 */
package com.welrania.coinshot.view.mobile.support.faq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

/**
 * The items and the context are held for the adapter's lifetime, so the row count and content stay
 * as they were when the adapter was built.
 */
class FaqAdapter(private val items: ArrayList<CodeName>,
                 private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val textHelper = MessageLoader

    class FaqViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is asserted non-null, so the row layout must contain all five ids or
         * creating the holder throws.
         */
        val codeView: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)!!
        val questionLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.clQuestionLayout)!!
        val answerLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.clAnswerLayout)!!
        val arrowView: ImageView = itemView.findViewById<ImageView>(R.id.ivArrow)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates FaqViewHolder, so this check holds for every row it
        // makes.
        if (holder is FaqViewHolder) {
            val item = items[position]
            // Both code and name must be non-null; a null in either throws while the row is being
            // bound.
            textHelper.setMessage(context, item.code!!, holder.codeView)
            textHelper.setHtmlMessage(context, item.name!!, holder.nameView)
            // A recycled holder may still show a previously expanded answer, so every bind hides
            // it again.
            holder.answerLayout.visibility = View.GONE
            Glide.with(context).load(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_arrow_down, null)).into(holder.arrowView)
            (holder).questionLayout.setOnClickListener {
                // Toggles the answer and swaps the arrow icon
                if (holder.answerLayout.visibility == View.VISIBLE) {
                    // The expanded state lives only in the views; binding resets it to collapsed.
                    holder.answerLayout.visibility = View.GONE
                    // Binding sets the down arrow; a tap swaps it.
                    Glide.with(context).load(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_arrow_down, null)).into(holder.arrowView)
                } else {
                    holder.answerLayout.visibility = View.VISIBLE
                    Glide.with(context).load(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_arrow_up, null)).into(holder.arrowView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        return FaqViewHolder(inflater.inflate(R.layout.item_mobile_support_faq, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
