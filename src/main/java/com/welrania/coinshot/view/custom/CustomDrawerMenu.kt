/*
 * A drawer menu row that inflates its own layout into itself and then styles it from XML
 * attributes: title text and color, an icon loaded through Glide, and an optional arrow. Touches
 * are forwarded to the listener given to setClickListener when the finger lifts.
 * updateExpandedState toggles a veil overlay and swaps the arrow between up and down images.
 */
package com.welrania.coinshot.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.AttrIds
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.DrawerMenuBinding
import com.welrania.coinshot.util.Logger

class CustomDrawerMenu(
    context: Context,
    attrs: AttributeSet
): ConstraintLayout(context, attrs), View.OnClickListener {
    lateinit var binding: DrawerMenuBinding
    private var clickListener: OnClickListener? = null

    /**
     * The binding must exist before applyAttributes runs, since every attribute is written into
     * binding views.
     */
    init {
        initBinding(context)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attributes: AttributeSet) {
        // Attributes are read by index into AttrIds.ATTR_IDS, so the indices below must match that
        // array's order.
        val typedArray = context.obtainStyledAttributes(attributes, AttrIds.ATTR_IDS)

        val title = typedArray.getString(1)
        // Missing attributes fall back to 0: resource id 0 for the icon and a transparent title
        // color.
        val iconId = typedArray.getResourceId(2, 0)
        val color = typedArray.getColor(3, 0)
        val hasArrow = typedArray.getBoolean(0, false)

        binding.titleView.setTextColor(color)
        binding.setText(title)
        Glide.with(this).load(iconId).into(binding.menuImage)
        // The arrow is only ever made visible here, never hidden, so its default visibility comes
        // from the inflated layout.
        if (hasArrow) {
            binding.arrowImage.visibility = View.VISIBLE
        }
        // After recycle the TypedArray must not be read again.
        typedArray.recycle()
    }

    private fun initBinding(context: Context) {
        binding = DrawerMenuBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onClick(view: View) {
        Logger.debug("onClick called")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_UP -> {
                    // The listener fires on every ACTION_UP dispatched to this layout, before the
                    // children handle the event and whatever they return.
                    clickListener?.onClick(this)
                }
                else -> {}
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun updateExpandedState(isShowVeil: Boolean, isArrowUp: Boolean?) {
        binding.apply {
            veilLayout.visibility = if (isShowVeil) View.VISIBLE else View.GONE
            // A null isArrowUp leaves the arrow image unchanged, so only the veil is updated.
            isArrowUp?.let { arrowIcon ->
                if (arrowIcon) {
                    Glide.with(this@CustomDrawerMenu).load(R.drawable.icon_up_grey9).into(arrowImage)
                }
                else {
                    Glide.with(this@CustomDrawerMenu).load(R.drawable.icon_down_grey9).into(arrowImage)
                }
            }
        }
    }

    fun setClickListener(listener: OnClickListener) {
        clickListener = listener
    }
}
