/*
 * Shows the screen where the user edits recipient name fields for one history entry, chosen by the
 * "seq" intent extra. onCreate builds a ChangeNamePresenterImpl and keeps it through onItem. On
 * each onResume the presenter stores this view and calls back onStart2, which wires the buttons,
 * localizes the labels and requests the field formats. The formats arrive in showChangeNames and
 * go to ChangeNameAdapter, which writes each typed value into the "changeName" shared preferences.
 * The presenter reads that file on submit, and onDestroy clears it.
 */
package com.welrania.coinshot.view.international.history.detail.changename

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.ChangeNameFormat
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.Logger
import org.koin.android.ext.android.getKoin

class ChangeNameActivity : AppCompatActivity(), ChangeNameView  {

    // Looked up from the dependency container on first use
    private val service by lazy {
        getKoin().get<RetrofitService>()
    }
    lateinit var presenter: ChangeNamePresenter
    /**
     * Same preference file name the adapter writes to and the presenter reads from, so all three
     * must keep it identical.
     */
    private val prefName = "changeName"
    private val localizer = MessageLoader

    /**
     * Wipes every entry in the shared file, so values typed here do not reach the next change-name
     * screen.
     */
    private fun clearPrefs() {
        Logger.debug("change name pref deleted")
        val pref = getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        with(pref) {
            clear()
            apply()
        }
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnClose).setOnClickListener { onCloseClick(it) }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onBackClick(it) }
        findViewById<Button>(R.id.btnChange).setOnClickListener { onChangeClick(it) }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onChangeClick(view: View) {
        // Missing "seq" extra falls back to 0, and that value is sent to the server as is.
        presenter.submitChangeName(intent.getIntExtra("seq", 0))
    }

    private fun translateLabels() {
        localizer.setMessage(this, "inquiry.category.0", findViewById(R.id.tvTitle))
        localizer.setMessage(this, "change.name.check", findViewById(R.id.tvContent))

        localizer.setMessage(this, "btn.close", findViewById(R.id.btnClose))
        localizer.setMessage(this, "inquiry.screenshot.change", findViewById(R.id.btnChange))
    }

    /**
     * Reached through presenter.onResult on every onResume, so listeners are rebound and the
     * formats are fetched again each time the screen returns to the foreground.
     */
    override fun onStart2() {
        bindClickListeners()
        translateLabels()

        presenter.loadChangeNames(intent.getIntExtra("seq", 0))
    }

    /**
     * A new adapter is built on each load, replacing any rows and watchers from the previous one.
     */
    override fun showChangeNames(formatList: List<ChangeNameFormat>) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ChangeNameAdapter(formatList, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_name)

        // The presenter's init block already calls onItem with itself, and this call assigns the
        // same instance again, so presenter is set before onResume uses it.
        onItem(presenter = ChangeNamePresenterImpl(
            this,
            this,
            service
        ))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the presenter's most recent request, then drops the stored field values.
        presenter.dispose()
        clearPrefs()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: ChangeNamePresenter) {
        this.presenter = presenter
    }
}
