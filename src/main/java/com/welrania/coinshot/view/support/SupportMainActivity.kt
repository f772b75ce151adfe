/*
 * Shows the support hub, whose four tiles open the hotline, chat, FAQ and branch screens. The
 * layout is inflated once in onCreate. setupView then reapplies the click listeners, branch tile
 * visibility, translated labels and navigation header on every onResume, so they follow the
 * current language each time the screen returns. The stored language code drives two choices:
 * whether the branch tile is shown, and whether the hotline tile dials directly or opens its own
 * screen. Back first closes an open end-side drawer before leaving.
 */
package com.welrania.coinshot.view.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.branch.SupportBranchActivity
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import com.welrania.coinshot.view.support.faq.SupportFaqActivity
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class SupportMainActivity : AppCompatActivity() {
    // DI
    private val service: RetrofitService by inject()

    /**
     * MessageLoader companion, used by applyTexts to fill each label from a message key.
     */
    private val translator: MessageLoader.Companion = MessageLoader.Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the layout is set here; everything that depends on the language waits for setupView
        // in onResume.
        setContentView(R.layout.activity_support_main)

    }

    fun setupView() {
        setClickListeners()

        updateHotlineVisibility()

        applyTexts()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        // Binds the drawer header with the injected service; this repeats on every resume.
        NavigationHeaderBinder2.bind(navigationView, context = this@SupportMainActivity, service = service)
    }

    override fun onBackPressed() {
        val mDrawer: DrawerLayout = findViewById(R.id.supportMainDrawerViewID)
        // The drawer is checked on the END side only; when it is closed, back falls through to the
        // normal finish.
        if (mDrawer.isDrawerOpen(GravityCompat.END)) {
            mDrawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // setupView runs here rather than in onCreate so that labels and tile visibility are
        // refreshed whenever the activity comes back to the front.
        setupView()
    }

    /**
     * 버튼 클릭 이벤트 설정
     **/
    private fun setClickListeners() {
        // 전화문의
        findViewById<ConstraintLayout>(R.id.clHotline).setOnClickListener {
            openHotline(this, it)
        }
        // 1:1 채팅
        findViewById<ConstraintLayout>(R.id.clChat).setOnClickListener {
            openChat(this, it)
        }
        // FAQ
        findViewById<ConstraintLayout>(R.id.clFaq).setOnClickListener {
            openFaq(this, it)
        }
        // 영업점
        findViewById<ConstraintLayout>(R.id.clBranch).setOnClickListener {
            openBranch(this, it)
        }
    }

    /**
     * 전화 문의하기 화면 이동
     * @param context 컨텍스트
     * @param view 뷰
     **/
    private fun openHotline(context: Context, view: View) {
        // "uz" and "ru" each dial a fixed number with ACTION_DIAL, which opens the dialer without
        // placing the call. Any other language code opens SupportHotlineActivity instead.
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(context) == "uz")
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-0000-0000")))
        else if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(context) == "ru")
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-0000-0000")))
        else {
            ActivityNavigator.startPage(context, SupportHotlineActivity::class.java)
        }
    }

    /**
     * 1:1 채팅하기 화면 이동
     * @param context 컨텍스트
     * @param view 뷰
     **/
    private fun openChat(context: Context, view: View) {
        ActivityNavigator.startPage(context, SupportChatActivity::class.java)
    }

    /**
     * FAQ 화면 이동
     * @param context 컨텍스트
     * @param view 뷰
     **/
    private fun openFaq(context: Context, view: View) {
        ActivityNavigator.startPage(context, SupportFaqActivity::class.java)
    }

    /**
     * 영업점 화면 이동
     * @param context 컨텍스트
     * @param view 뷰
     **/
    private fun openBranch(context: Context, view: View) {
        ActivityNavigator.startPage(context, SupportBranchActivity::class.java)
    }

    /**
     * 언어에 따라 영업점 배너 노출 여부 변경
     **/
    private fun updateHotlineVisibility() {
        // Toggles the branch tile clBranch, not the hotline tile. It is visible only for "uz" and
        // "ru"; for any other code it is GONE, so it takes no layout space.
        when (PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)) {
            "uz" -> showBanner()
            "ru" -> showBanner()
            else -> hideBanner()
        }
    }

    /**
     * 영업점 배너 비노출
     **/
    private fun hideBanner() {
        findViewById<ConstraintLayout>(R.id.clBranch).visibility = View.GONE

    }

    /**
     * 영업점 배너 노출
     **/
    private fun showBanner() {
        findViewById<ConstraintLayout>(R.id.clBranch).visibility = View.VISIBLE
    }

    /**
     * 자식 컴포넌트 텍스트 변경
     **/
    private fun applyTexts() {
        // Keys are looked up again on each resume, so every label tracks the current language; the
        // branch label uses support.bank.address.
        translator.setMessage(this, "label.hotline", findViewById(R.id.tvHotline))
        translator.setMessage(this, "inquiry.write.title", findViewById(R.id.tvAsk))
        translator.setMessage(this, "navigationBar.faq", findViewById(R.id.tvFaq))
        translator.setMessage(this, "support.title", findViewById(R.id.tvTitle))
        translator.setMessage(this, "support.bank.address", findViewById(R.id.tvBranch))

    }
}
