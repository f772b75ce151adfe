/*
 * Backs a language spinner with a list of Language entries. The closed spinner shows only a flag
 * image, and each dropdown row shows a flag plus the language name. Flags are loaded with Glide
 * from each entry's url. When `type` is "white" or "mobile", the closed view at position 0 shows a
 * bundled globe icon instead. Both view paths reuse recycled rows through a holder object stored
 * in the view's tag.
 */
package com.welrania.coinshot.view.topfragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language

/**
 * `getCount` is overridden, so the number of rows comes from `language` rather than from
 * ArrayAdapter's own item list. `type` only affects the image shown for position 0 in the closed
 * view.
 */
class LanguageSpinnerUrlAdapter(context: Context, private var language: ArrayList<Language>, private val type: String?) :
    ArrayAdapter<String?>(context, R.layout.item_language) {
    private var context: Context

    init {
        this.context = context
    }


    /**
     * Inflates item_language_dropdown only when no recycled view is given, and caches the image
     * and text lookups in a DropViewHolder kept in the tag. Later binds of a recycled row then
     * skip findViewById.
     */
    private fun bindDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: DropViewHolder?
        var view: View? = convertView

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_language_dropdown, parent,false)
            viewHolder = DropViewHolder()
            viewHolder.mImage = view.findViewById(R.id.imgFlag)
            viewHolder.tvLanguage = view.findViewById(R.id.tvLanguage)
            view.setTag(viewHolder)
        } else {
            viewHolder = convertView!!.tag as DropViewHolder
        }

        // The image and text are set on every bind, so a recycled row never keeps the previous
        // language's flag or name.
        Glide.with(context).load(language[position].url).into(viewHolder.mImage)
        viewHolder.tvLanguage.text = language[position].name


        return view!!
    }

    override fun getCount(): Int {
        return language.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindDropDownView(position, convertView, parent)
    }

    /**
     * The closed spinner uses its own layout and holder, which hold only the flag image.
     */
    override fun getView(position: Int, mConvertView: View?, parent: ViewGroup): View {
        var viewHolder: ViewHolder?
        var convertView = mConvertView
        if (convertView == null) {
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.item_language,
                parent,
                false
            )
            viewHolder = ViewHolder()
            viewHolder.mImage = convertView.findViewById(R.id.spinnerFlag)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        // Example: with type "white", position 0 shows icon_globe_white and position 2 loads
        // language[2].url. Any non-null type other than "white" or "mobile" hands Glide a null
        // drawable. With a null type, as PaynetTopFragment passes, position 0 also loads its URL.
        if (position == 0 && type != null) {
            // Load the default image for the first item
            val imageResId = when (type) {
                "white" -> R.drawable.icon_globe_white
                "mobile" -> R.drawable.icon_globe_greydf
                else -> null
            }
            val drawable = imageResId?.let { ContextCompat.getDrawable(context, it) }
            Glide.with(context)
                .load(drawable)
                .into(viewHolder.mImage)
        } else {
            // Load the image from the URL for other items
            Glide.with(context)
                .load(language[position].url)
                .into(viewHolder.mImage)
        }


        return convertView!!
    }


    override fun setDropDownViewResource(resource: Int) {
        super.setDropDownViewResource(resource)
    }

    inner class ViewHolder {
        lateinit var mImage: ImageView
    }

    inner class DropViewHolder {
        lateinit var mImage: ImageView
        lateinit var tvLanguage: TextView
    }
}
