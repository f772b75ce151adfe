/*
 * Fills a RecyclerView with the buttons in a MainButton, one row per entry of its button list,
 * showing each entry's translated name and an image that Glide loads from its url. Tapping a row
 * routes on the entry's code. Some codes start a screen directly or through ReactPageState, two
 * build an Intent that carries the code and name as extras, and any other code is ignored. The
 * button list must be non-null, since both counting and binding dereference it.
 */
package com.welrania.coinshot.view.main

import android.content.Context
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
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.branch.SupportBranchActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity
import com.welrania.coinshot.view.tutorial.detail.TutorialDetailActivity
import java.util.LinkedHashMap

class MainButtonAdapter(
    private val list: MainButton,
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val translator = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with the constructor's context and not attached to parent, because
        // RecyclerView adds it itself.
        val parent = LayoutInflater.from(context).inflate(R.layout.item_main_button, parent, false)
        return ItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // position indexes straight into the button list, so it stays in range only while
            // getItemCount reports the size of that same list.
            val target = list.button!![position]
            translator.setMessage(context, target.name, holder.title)

            Glide.with(context)
                .load(target.url)
                .into(holder.image)

            // The listener captures this row's entry, and rebinding a recycled holder replaces it.
            holder.layout.setOnClickListener {
                onItemClick(target, it)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.button!!.size
    }

    private fun onItemClick(target: MainButton.Button, view: View) {
        val intent: Intent
        // Both tutorial codes open the same activity and differ only in the extras added after the
        // when. Branches that start their screen themselves return early, so intent is assigned on
        // every path that reaches those extras.
        when (target.code) {
            "/how_to_use" -> {
                intent = Intent(context, TutorialDetailActivity::class.java)
            }

            "/support" -> {
                ActivityNavigator.startPage(context, SupportNewActivity::class.java)
                return
            }

            "/support/branch" -> {
                ActivityNavigator.startPage(context, SupportBranchActivity::class.java)
                return
            }

            "/how_to_join" -> {
                intent = Intent(context, TutorialDetailActivity::class.java)
            }

            "/send/history" -> {
                // The history page is launched with an empty parameter map.
                ReactPageState.launch(context, ReactPage.History_International_List, LinkedHashMap())
                return
            }

            "/invite" -> {
                ActivityNavigator.startPage(context, InviteActivity::class.java)
                return
            }

            else -> return
        }
        intent.putExtra("path", target.code)
        intent.putExtra("name", target.name)
        context.startActivity(intent)
    }

    class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val layout: ConstraintLayout = itemView.findViewById(R.id.mainButtonLayout)
        val title: TextView = itemView.findViewById(R.id.mainButtonName)
        val image: ImageView = itemView.findViewById(R.id.mainButtonImage)
    }
}
