/*
 * Builds a dialog with no title that explains failed international transfers. All setup runs in
 * init: it loads the dialog_international_failed_info layout, sets a window animation, and fills
 * the header and four body TextViews with texts looked up by key through MessageLoader. Because
 * nothing else is needed after construction, callers only have to call show(). The close image
 * dismisses the dialog.
 */
package com.welrania.coinshot.view.international.history.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class InternationalFailedInfoDialog(context: Context) : Dialog(context) {

    private val strings = MessageLoader

    init {
        // Must come before setContentView, since Android throws when a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_international_failed_info)

        /** 윈도우 애니메이션 설정 */
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        /** 헤더 */
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // Each key is resolved through MessageLoader with this context and written straight into
        // the given TextView.
        strings.setMessage(context,"international.failed.info.title", tvTitle)

        /** 본문 */
        val tvContent1 = findViewById<TextView>(R.id.tvContent1)
        strings.setMessage(context,"international.failed.info.content1", tvContent1)

        val tvContent2 = findViewById<TextView>(R.id.tvContent2)
        strings.setMessage(context,"international.failed.info.content2", tvContent2)

        val tvContent3 = findViewById<TextView>(R.id.tvContent3)
        strings.setMessage(context,"international.failed.info.content3", tvContent3)

        val tvContent4 = findViewById<TextView>(R.id.tvContent4)
        strings.setMessage(context,"international.failed.info.content4", tvContent4)

        /** 'X' 버튼을 클릭 시 dialog를 종료한다. */
        val btnClose = findViewById<ImageView>(R.id.btnClose)
        // Passes this dialog to dismissOnClick, which closes it.
        btnClose.setOnClickListener { view -> dismissOnClick(this, view) }

    }

    private fun dismissOnClick(dialog: InternationalFailedInfoDialog, view: View) {
        dialog.dismiss()
    }
}
