/*
 * Header row of a service section: it shows a translated title and turns its arrow when the
 * section is expanded or collapsed.
 */
package com.welrania.coinshot.view.profile.main.service

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class SectionHeaderHolder(itemView: View) : GroupViewHolder(itemView) {

    private val translator = MessageLoader.DEFAULT
    private val title = itemView.findViewById<TextView>(R.id.tvTitle)
    private val arrow = itemView.findViewById<ImageView>(R.id.ivArrow)

    override fun expand() {
        rotateToOpen()
    }

    override fun collapse() {
        rotateToClosed()
    }

    private fun rotateToOpen() {
        // Expanding turns the arrow from 90 back to 0 degrees around its own center over 300 ms;
        // fillAfter keeps the final angle after the animation ends.
        RotateAnimation(90f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                .apply {
                    duration = 300L
                    fillAfter = true
                    arrow.animation = this
                }
    }

    private fun rotateToClosed() {
        // Collapsing is the reverse turn, 0 to 90 degrees, again held in place by fillAfter.
        RotateAnimation(0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                .apply {
                    duration = 300L
                    fillAfter = true
                    arrow.animation = this
                }
    }

    fun bind(section: ExpandableGroup<*>?) {
        // Only an exact title match picks the transfer header; any other title, or a null section,
        // gets the auto debit text.
        if (section?.title == "Transfer more than 1,000,000 KRW") {
            translator.setMessage(itemView.context, "transfer.more.than.100", title)
        } else {
            translator.setMessage(itemView.context, "auto.debit", title)
        }
    }
}
