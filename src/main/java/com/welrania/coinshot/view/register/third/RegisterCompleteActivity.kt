/*
 * Final registration screen shown after submission. It fills its title, two body lines and the OK
 * button with localized messages. Both the close icon and the OK button open the Main React page.
 * Nothing is read from the intent and no state is kept.
 */
package com.welrania.coinshot.view.register.third

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import java.util.LinkedHashMap

class RegisterCompleteActivity : AppCompatActivity() {
    private val localizer = MessageLoader.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_complete)

        this.bindClickListeners()
        this.bindTexts()
    }

    private fun bindTexts() {
        localizer.setMessage(this, "submission.complete", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "register.almost.done", findViewById<TextView>(R.id.tvContent))
        localizer.setMessage(this, "msg.takeOneBusinessDay", findViewById<TextView>(R.id.tvContent2))
        localizer.setMessage(this, "label.ok", findViewById<Button>(R.id.btnOk))
    }

    /**
     * Both targets launch the same page with an empty parameter map, and this activity never calls
     * finish itself.
     */
    private fun bindClickListeners(){
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, LinkedHashMap<String, Any>())
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, LinkedHashMap<String, Any>())
        }
    }
}
