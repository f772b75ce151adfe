/*
 * Shows the replies on one inquiry as a list, where each row is either a text entry with its
 * author and time or a photo. onBindViewHolder uses the answer's type to decide which views of the
 * shared row layout appear. Tapping a photo opens it in AskPhotoDialog. The userName given at
 * construction is the fallback author for entries with no admin name, so it must be known before
 * the adapter is built.
 */
package com.welrania.coinshot.view.support.ask.detail

import android.annotation.SuppressLint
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

/**
 * Each bind reads answers by position, and rows appear in list order.
 */
class AnswerAdapter(private val answers: MutableList<QnaAnswer>, private val userName: String,
                    private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row inflates the same item_question layout, whatever its type; the type only
        // decides which of its views are visible.
        return AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_question, parent, false))
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AnswerViewHolder -> {
                val item = answers[position]

                // Holders are recycled between text rows and photo rows, so each branch sets the
                // visibility of every view instead of trusting the inflated defaults. A type other
                // than "content" or "file" binds nothing.
                when (item.type) {
                    "content" -> {
                        holder.adminView.visibility = View.VISIBLE
                        holder.contentView.visibility = View.VISIBLE
                        holder.dateView.visibility = View.VISIBLE
                        holder.root.background = ContextCompat.getDrawable(context, R.drawable.down_line_back)
                        holder.photoView.visibility = View.GONE

                        // A null or empty admin falls back to userName, so admin "" shows the name
                        // passed in.
                        val user = if (item.admin != null && item.admin != "") item.admin else userName
                        holder.adminView.text = user
                        holder.contentView.text = item.content
                        // Needs a create_dt of at least 16 characters. It keeps indices 0–9 and
                        // 11–15 joined by a space, which drops the character at index 10 and
                        // everything after index 15; a shorter string throws.
                        holder.dateView.text = "${item.create_dt.substring(0, 10)} ${item.create_dt.substring(11, 16)}"
                    }

                    "file" -> {
                        holder.photoView.visibility = View.VISIBLE
                        holder.adminView.visibility = View.GONE
                        holder.contentView.visibility = View.GONE
                        holder.dateView.visibility = View.GONE
                        holder.root.background = ContextCompat.getDrawable(context, R.color.white)

                        // In file rows, content holds the image source handed to Glide rather than
                        // text.
                        Glide.with(context)
                                .load(item.content)
                                .into(holder.photoView)

                        // Content rows set photoView to GONE, so a listener left over from an
                        // earlier file bind can't be tapped there.
                        holder.photoView.setOnClickListener {
                            onItemClick(item, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog gets the same content string that the row loaded into its image.
     */
    private fun onItemClick(answer: QnaAnswer, view: View) {
        val dialog = AskPhotoDialog(context, R.style.DialogTransparent, answer.content)
        dialog.show()
    }

    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: ConstraintLayout = itemView.findViewById(R.id.layoutQuestion)
        val adminView: TextView = itemView.findViewById(R.id.tvAdmin)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val photoView: ImageView = itemView.findViewById(R.id.ivPhoto)
    }
}
