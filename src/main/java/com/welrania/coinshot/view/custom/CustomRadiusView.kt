/*
 * Custom view that reads its styleable attributes once, during construction. On every draw pass it
 * paints a fixed 10-by-10 pixel red filled square at its top-left corner, whatever the view's
 * size.
 */
package com.welrania.coinshot.view.custom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.welrania.coinshot.R

class CustomRadiusView(
    context: Context, private val attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Kotlin default arguments generate no extra JVM overloads without JvmOverloads, so this
     * two-argument constructor is the one that XML inflation calls.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val path = Path()
    val paint = Paint()

    init {
        loadAttributes()
    }

    // Reads the styleable attributes; the values are not used yet.
    private fun loadAttributes() {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(this.attrs, R.styleable.CustomRadiusView)
        typedArray.getResourceId(2, 0)
        typedArray.getColor(0, 0)
        typedArray.getResourceId(
            1, 0
        )
        // Recycling returns the pooled TypedArray for reuse, so no attribute can be read after
        // this line.
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

    }

    override fun onDraw(canvas: Canvas) {
        // The shared Paint is set up again on each draw, so its color and style never carry over
        // from earlier state.
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, 10f, 10f, paint)
        super.onDraw(canvas)
    }

}
