/*
 * Lists tutorials as tappable buttons, each titled by looking up its name through the message
 * loader. Tapping one starts the detail screen with a path built from the item's code and the raw
 * name, which the detail screen feeds to the same lookup for its title. Only TutorialButtonHolder
 * rows are created, so the when in onBindViewHolder always matches its one branch.
 */
package com.welrania.coinshot.view.tutorial.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.tutorial.detail.TutorialDetailActivity

class TutorialButtonAdapter(
    private val tutorials: MutableList<SpinnerData>,
    private val context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val localizer = MessageLoader

    class TutorialButtonHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val layout: ConstraintLayout = itemView.findViewById(R.id.VIEW_BANK_NAME_LAYOUT_1_ID)
        val titleView: TextView = itemView.findViewById(R.id.VIEW_FULL_NAME_ID)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_tutorial_button, parent, false)
        return TutorialButtonHolder(v)
    }

    private fun onItemClicked(tutorialV: SpinnerData, v: View) {
        // The path is the code with a leading slash, e.g. code "abc" gives "/abc", which the
        // detail presenter passes to the video request.
        val path = "/" + tutorialV.code
        Logger.debug("path : $path")
        val intent = Intent(context, TutorialDetailActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("name", tutorialV.name)
        context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return this.tutorials.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TutorialButtonHolder -> {
                val tutorialViewModel = tutorials[position]
                localizer.setMessage(context, tutorialViewModel.name, holder.titleView)
                // A rebind for another position replaces the listener, so a recycled row always
                // opens the tutorial it currently shows.
                holder.layout.setOnClickListener {
                    onItemClicked(tutorialViewModel, it)
                }
            }
        }
    }

}
