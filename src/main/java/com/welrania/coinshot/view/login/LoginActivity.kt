/*
 * Login screen that hands its work to a LoginPresenter. onCreate builds the presenter, which
 * stores itself through onItem, and later lifecycle calls forward to it. onStart2 fills in the
 * saved id and wires the login button to startLogin. onActivityResult and onDestroy pass through,
 * so the presenter can handle results and cancel its subscriptions.
 */
package com.welrania.coinshot.view.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.PreferenceKey
import org.koin.android.ext.android.inject

/**
 * Native login screen: id (or e-mail) and password, with "save id". The presenter does the login.
 */
internal class LoginActivity : AppCompatActivity(), LoginView {
    private val retrofitService: RetrofitService by inject()
    /**
     * This is set only through onItem. Any callback that used it before the presenter was built in
     * onCreate would throw UninitializedPropertyAccessException.
     */
    lateinit var presenter: LoginPresenter
    override fun onItem(item: LoginPresenter) { presenter = item }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The presenter registers itself through onItem.
        LoginPresenterImpl(this, this, this, retrofitService)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onStart2() {
        val saveId = findViewById<CheckBox>(R.id.cbSaveId)
        val savedId = PreferenceKey.LOGIN_ID.getString(this, "id")
        // A stored id both fills the id field and ticks save-id. With no id stored, both keep
        // their layout defaults.
        if (!savedId.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etId).setText(savedId)
            saveId.isChecked = true
        }
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // The id is trimmed but the password is passed as typed, so leading or trailing spaces
            // stay part of it. The checkbox itself is passed, so its checked state is read at
            // click time rather than when the listener is set.
            presenter.startLogin(
                findViewById<EditText>(R.id.etId).text.toString().trim(),
                findViewById<EditText>(R.id.etPassword).text.toString(),
                saveId,
                true
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.cancelSubscriptions()
    }
}
