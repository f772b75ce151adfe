/*
 * Binds QnaAnswer rows into one item layout with a single view type. A content row shows the
 * writer, the text and a timestamp sliced from create_dt, with the writer falling back to
 * userName. A file row shows only an image that Glide loads from content, and tapping it opens
 * AskPhotoDialog with the same value. Rows of any other type are left as the recycled holder had
 * them.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.QnaAnswer
import com.welrania.coinshot.view.support.ask.detail.AskPhotoDialog

class QnaAnswerAdapter(
    private val items: List<QnaAnswer>,
    private val userName: String,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Always true, since onCreateViewHolder only builds AnswerViewHolder.
        if (holder is AnswerViewHolder) {
            val item = items[position]
            if (item.type == "content") {
                // Each branch sets every child's visibility and the background because a holder
                // may be reused from a row of the other type.
                holder.adminView.visibility=View.VISIBLE
                holder.contentView.visibility=View.VISIBLE
                holder.dateView.visibility=View.VISIBLE
                holder.layout.background= ContextCompat.getDrawable(context, R.drawable.down_line_back)
                holder.imageView.visibility=View.GONE
                holder.adminView.setText(if(item.admin==null || item.admin=="") userName else item.admin)
                holder.contentView.text=item.content
                // Same slicing as the question date: characters 0-9 and 11-15, joined by a space.
                val date=item.create_dt.substring(0, 10)
                val time=item.create_dt.substring(11, 16)
                holder.dateView.setText("$date $time")
            } else if (item.type == "file") {
                holder.imageView.visibility=View.VISIBLE
                holder.adminView.visibility=View.GONE
                holder.contentView.visibility=View.GONE
                holder.dateView.visibility=View.GONE
                holder.layout.background= ContextCompat.getDrawable(context, R.color.white)
                Glide.with(context)
                    .load(item.content).into(holder.imageView)
                // The listener is reset on each bind so it captures this row's item, not one from
                // an earlier binding.
                holder.imageView.setOnClickListener { view -> showFullImage(this@QnaAnswerAdapter, item, view) }


            }

        }
    }

    private fun showFullImage(qnaAnswerAdapter: QnaAnswerAdapter, item: QnaAnswer, view: View) {
        AskPhotoDialog(qnaAnswerAdapter.context, R.style.DialogTransparent,item.content
        ).show()

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is passed so
        // the layout params of the item's root apply.
        val view = LayoutInflater.from(context).inflate(R.layout.item_mobile_question, parent, false)
        return AnswerViewHolder(
            view
        )
    }

    /**
     * Views are looked up once per holder instead of on every bind.
     */
    class AnswerViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val layout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        val adminView: TextView = itemView.findViewById(R.id.tvWriter)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val imageView: ImageView = itemView.findViewById(R.id.ivFile)
    }
}
