/*
 * Shows the promotion-code step of the mobile signup flow and hands the entered code to a
 * presenter that sends it to the server. onCreate inflates the layout and builds
 * PromotionPresenterImpl, which registers itself back through onItem. Each onResume then calls
 * presenter.onResult, which calls onStart2 to bind clicks, texts, the text watcher and the
 * navigation header. The next button passes the current field text to registerPromotion, and the
 * button label follows whether the field is empty. Views come from a per-activity cache, and the
 * presenter's request is disposed in onDestroy.
 */
package com.welrania.coinshot.view.mobile.join.promotion

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileJoinPromotionActivity : AppCompatActivity(), PromotionScreen {

    /**
     * Set twice with the same object: first by onItem from the presenter's init block, then by the
     * assignment in onCreate.
     */
    lateinit var presenter: PromotionPresenter
    override fun onItem(item: PromotionPresenter) { presenter = item }

    /**
     * Keyed by view id, filled lazily by find and kept for the activity's lifetime.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val service: RetrofitService by inject()

    private val strings = MessageLoader

    companion object {
        /**
         * 다음 버튼을 클릭하면 프로모션(캠페인)을 등록한다.
         */
        private fun onNextClicked(self: MobileJoinPromotionActivity, v: View) = self.apply {
            // The field is read at click time, so an empty field sends an empty code.
            presenter.registerPromotion(find<EditText>(R.id.edit_promotion).text.toString())
        }
    }

    private fun bindClicks() {
        // 다음 버튼 클릭
        find<Button>(R.id.btn_next).setOnClickListener { v: View ->  onNextClicked(this, v); }
    }

    private fun bindTexts() {
        strings.set(this, "mvno.signup.promotion.title", find<TextView>(R.id.title))
        strings.set(this, "mvno.signup.promotion.label.promotion", find<TextView>(R.id.label_promotion))
        strings.edit(this, "mvno.signup.promotion.holder.promotion", find<EditText>(R.id.edit_promotion))
        strings.set(this, "mvno.signup.promotion.content1", find<TextView>(R.id.content1))
        strings.set(this, "mvno.signup.promotion.content2", find<TextView>(R.id.content2))
        strings.set(this, "mvno.signup.promotion.content3", find<TextView>(R.id.content3))
        strings.set(applicationContext, "mvno.signup.promotion.btn.pass", find<Button>(R.id.btn_next))
    }

    /**
     * 프로모션 입력창 입력시, 버튼명 변경 효과
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // Any non-empty text, even a single character, switches the label to the next key.
            // Clearing the field restores the pass key that bindTexts set first.
            if (s != null && s.toString() != "") {
                strings.set(applicationContext, "label.next", find<Button>(R.id.btn_next))
            } else {
                strings.set(applicationContext, "mvno.signup.promotion.btn.pass", find<Button>(R.id.btn_next))
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onStart2() {
        // 버튼에 클릭이벤트 설정
        bindClicks()
        bindTexts()
        // onStart2 runs on every resume, so removing the watcher before adding it keeps exactly
        // one watcher on the field.
        find<EditText>(R.id.edit_promotion).removeTextChangedListener(textWatcher);
        find<EditText>(R.id.edit_promotion).addTextChangedListener(textWatcher);

        NavigationHeaderBinder.bindHeader(find<NavigationView>(R.id.navigation), this, service)

        // Registered here on each start as well as in onCreate, while onDestroy unregisters once.
        TokenManager.register(service, this)
    }

    /**
     * id로 찾은 뷰를 캐시해 두고 반환한다.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        // Only non-null lookups are cached, so an id missing from the layout is searched again on
        // every call. Valid only after setContentView in onCreate.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    override fun onBackPressed() {
        // Drawer가 열려있을때 back 클릭시 동작
        if (find<DrawerLayout>(R.id.drawerMobileJoinPromotion).isDrawerOpen(GravityCompat.END)) {
            find<DrawerLayout>(R.id.drawerMobileJoinPromotion).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_promotion)
        presenter = PromotionPresenterImpl(this, this, service)

        TokenManager.register(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Hands this instance to the presenter, which calls onStart2 to rebind the screen after
        // each resume.
        presenter.onResult(this)
    }
}
