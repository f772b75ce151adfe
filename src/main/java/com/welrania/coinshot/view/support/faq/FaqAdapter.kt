/*
 * Shows a list of Faq items as expandable rows, each with a plain-text title and an HTML answer
 * filled in through MessageLoader. onCreateViewHolder inflates the row layout and wraps it in a
 * FaqViewHolder, which looks up the child views once. onBindViewHolder then fills those views for
 * a position, collapses the row and attaches a tap handler. Whether a row is open is kept only in
 * the answer view's visibility, not in the data, so every rebind closes it again.
 */
package com.welrania.coinshot.view.support.faq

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
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.util.MessageLoader

class FaqAdapter(private val faqs: List<Faq>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val textHelper = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val faqView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_support_faq, parent, false)
        return FaqViewHolder(faqView)
    }

    override fun getItemCount(): Int {
        return faqs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns a FaqViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder is FaqViewHolder) {
            val faq: Faq = faqs[position]
            holder.apply {
                textHelper.setMessage(context, faq.title, titleView)
                textHelper.setHtmlMessage(context, faq.content, contentView)

                // A recycled row starts collapsed, with the arrow pointing down.
                answerLayout.visibility = View.GONE
                // Glide loads the drawable that has already been resolved into arrowIcon,
                // replacing whatever arrow the recycled row was showing.
                Glide.with(context).load(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_arrow_down,
                        null
                    )
                ).into(arrowIcon)

                // Toggles the answer and swaps the arrow icon
                questionLayout.setOnClickListener {
                    // The state is read back from the view itself: after a bind sets GONE, the
                    // first tap opens the answer with the up arrow and the second tap closes it
                    // with the down arrow.
                    if (answerLayout.visibility == View.VISIBLE) {
                        answerLayout.visibility = View.GONE
                        Glide.with(context).load(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.ic_arrow_down,
                                null
                            )
                        ).into(arrowIcon)
                    } else {
                        answerLayout.visibility = View.VISIBLE
                        Glide.with(context).load(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.ic_arrow_up,
                                null
                            )
                        ).into(arrowIcon)
                    }
                }
            }
        }
    }

    /**
     * Resolves each child view once per holder, so binding a row does not search the layout again.
     */
    class FaqViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val titleView: TextView =
            itemView.findViewById(R.id.tvTitle)
        val contentView: TextView =
            itemView.findViewById(R.id.tv_faq_answer)
        val questionLayout: ConstraintLayout =
            itemView.findViewById(R.id.cl_faq_question)
        val answerLayout: ConstraintLayout =
            itemView.findViewById(R.id.cl_faq_answer)
        val arrowIcon: ImageView = itemView.findViewById(R.id.iv_arrow)
    }
}
