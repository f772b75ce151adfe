/*
 * Collects a handwritten signature for the mobile signup flow and passes it to a presenter for
 * upload. The pad listener keeps a signed flag, which the register button checks before it reads
 * the pad's transparent bitmap. The clear button empties the pad. As on the promotion screen, the
 * presenter built in onCreate calls onStart2 on each resume to bind clicks, texts and the
 * listener, and it is disposed in onDestroy.
 */
package com.welrania.coinshot.view.mobile.join.sign

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.github.gcacace.signaturepad.views.SignaturePad

import org.koin.android.ext.android.inject

class MobileJoinSignActivity : AppCompatActivity(), SignScreen {
    /**
     * True from the first stroke until the pad reports onClear. The register button submits only
     * while it is true.
     */
    private var signed = false
    lateinit var presenter: SignPresenter
    override fun onItem(item: SignPresenter) { presenter = item }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val service: RetrofitService by inject()

    private val strings = MessageLoader

    /**
     * Last bitmap taken from the pad on a register click that passed the signed check.
     */
    private var signature: Bitmap? = null

    companion object {
        private fun onRegisterClicked(self: MobileJoinSignActivity, v: View) = self.run {
            // Without a stroke, only a message is shown and nothing is sent.
            if (!signed) {
                strings.showMessage(self, "mvno.signup.sign.required")
            } else {
                signature = self.find<SignaturePad>(R.id.signing_pad).transparentSignatureBitmap
                presenter.submitSignature(signature!!)
            }
        }

        private fun onClearClicked(self: MobileJoinSignActivity, v: View) = self.run {
            self.find<SignaturePad>(R.id.signing_pad).clear()
        }
    }

    private fun bindClicks() {
        find<Button>(R.id.btn_register).setOnClickListener {  onRegisterClicked(this, it) }
        find<ImageView>(R.id.btn_clear).setOnClickListener { onClearClicked(this, it) }
    }

    /**
     * setter로 서명 터치시 true로 변경
     */
    private fun listenSignature() {
        // The listener is set again on every resume, and each call replaces the one set before.
        find<SignaturePad>(R.id.signing_pad).setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                // This callback sets signed and onClear resets it; onSigned is left empty.
                signed = true
            }

            override fun onSigned() {

            }

            override fun onClear() {
                signed = false
            }
        })
    }

    private fun bindTexts() {
        strings.set(this, "mvno.signup.sign.title", find<TextView>(R.id.title))
        strings.set(this, "mvno.signup.sign.confirm", find<TextView>(R.id.tv_confirm))
        strings.set(this, "mvno.signup.sign.warningSign", find<TextView>(R.id.content1))
        strings.set(this, "mvno.signup.sign.btn", find<Button>(R.id.btn_register))
    }

    override fun onStart2() {
        // 버튼에 클릭이벤트 설정
        bindClicks()
        bindTexts()

        // 서명 여부 감지
        listenSignature()
    }

    /**
     * id로 찾은 뷰를 캐시해 두고 반환한다.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        var view = viewCache[id]
        // Views that are not found are not cached, so they are looked up again on the next call.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_sign)
        presenter = SignPresenterImpl(this, this, service)
        TokenManager.register(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
