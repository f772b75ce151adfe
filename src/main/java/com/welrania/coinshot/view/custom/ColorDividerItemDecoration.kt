/*
 * Draws a thin horizontal line under each attached RecyclerView child except the last, in a color
 * given as a string. The Paint is rebuilt from that string on every draw pass, so an unparseable
 * color string makes Color.parseColor throw during drawing.
 */
package com.welrania.coinshot.view.custom

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class ColorDividerItemDecoration(private val colorString: String) : RecyclerView.ItemDecoration() {
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // 라인 설정
        val paint = Paint()
        paint.color = Color.parseColor(colorString)

        // 1dp를 픽셀로 변환
        val dividerHeight = (1 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The last attached child gets no line, so the list ends without a trailing divider;
            // this is judged by attached views, not adapter position.
            if (i != parent.childCount - 1) {
                // The line starts at the child's bottom edge and extends down dividerHeight
                // pixels, e.g. density 2.75 gives (2.75 + 0.5).toInt() = 3 px.
                c.drawRect(
                    child.left.toFloat(),
                    child.bottom.toFloat(),
                    child.right.toFloat(),
                    child.bottom.toFloat() + dividerHeight,
                    paint
                )
            }
        }
    }
}
