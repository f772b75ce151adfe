/*
 * Shows one editable row per server-supplied field format, with a localized label. Every keystroke
 * saves the row's text into the "changeName" shared preferences, keyed by the format's name. The
 * presenter later reads those keys to build the submitted name. Each EditText's tag holds its
 * current watcher, so a recycled row stops writing under its old key.
 */
package com.welrania.coinshot.view.international.history.detail.changename

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.ChangeNameFormat
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.rengwuxian.materialedittext.MaterialEditText

class ChangeNameAdapter (private val items: List<ChangeNameFormat>, val activity: Activity): RecyclerView.Adapter<ChangeNameAdapter.ViewHolder>() {

    private val localizer = MessageLoader
    private val prefName = "changeName"

    /**
     * Inflates item_change_receiver itself. The !! makes binding fail at once if tvLabel or
     * etValue is missing from that layout.
     */
    inner class ViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_change_receiver, parent,false)
    ) {
        val label = itemView.findViewById<TextView>(R.id.tvLabel)!!
        val input = itemView.findViewById<MaterialEditText>(R.id.etValue)!!
    }

    /**
     * apply() writes asynchronously. Each call overwrites only this key and leaves the other
     * fields' entries alone.
     */
    private fun savePreference(name: String, data: String) {
        Logger.debug("Recipient pref saved!! name : $name, data : $data")
        val pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        with(pref) {
            putString(name, data)
            apply()
        }
    }

    /**
     * Only the "phone" field gets the phone keypad. Every other name, such as "first_name", gets
     * plain text input.
     */
    private fun applyInputType(name: String, text: EditText) {
        when (name) {
            "phone" -> text.inputType = InputType.TYPE_CLASS_PHONE
            else -> text.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * Before the new watcher is attached, the one stored in the tag is removed. Otherwise a
     * recycled row that first showed "phone" and now shows "last_name" would save each edit under
     * both keys.
     */
    private fun bindTextWatcher(input: EditText, name: String) {
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Saves the whole current text on every change, so the stored value always matches
                // the last edit, including an empty string after clearing.
                savePreference(name, input.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        input.tag = watcher
        input.addTextChangedListener(watcher)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        // Only the "phone" format sets a hint. Other rows keep whatever hint the layout or an
        // earlier binding left.
        when (data.name) {
            "phone" -> {
                holder.input.hint = data.placeholder
            }
        }

        localizer.setMessage(activity.applicationContext, data.label_code, holder.label)
        applyInputType(data.name, holder.input)
        bindTextWatcher(holder.input, data.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        // Returns items.size in every case, which is 0 for an empty list.
        return if (items.isNotEmpty()) items.size else 0
    }
}
