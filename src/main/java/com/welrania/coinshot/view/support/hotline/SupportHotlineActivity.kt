/*
 * Shows the support hotline screen: collapsible sections, underlined country links that open web
 * pages or the phone dialer, and localized labels. onCreate builds the presenter, which registers
 * itself back through onItem. Each onResume hands the activity to presenter.onResult, which calls
 * back into onStart2, where all view wiring happens. Because that path runs on every resume,
 * listeners are replaced, the underline flag is OR-ed in again with no added effect, phone numbers
 * are re-read from the current label text, and the navigation header is bound again.
 */
package com.welrania.coinshot.view.support.hotline

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject

class SupportHotlineActivity : AppCompatActivity(), SupportHotlineView {

    /**
     * Read by onResume and onDestroy, which the lifecycle runs only after onCreate has assigned
     * it.
     */
    lateinit var presenter: SupportHotlinePresenter

    /**
     * Called from SupportHotlinePresenterImpl's init block, so the field is set while that
     * constructor is still running, before onCreate assigns the same instance again.
     */
    override fun onItem(item: SupportHotlinePresenter) { presenter = item }
    private val localizer: MessageLoader.Companion = MessageLoader.Companion
    /**
     * Koin resolves this lazily on first read, which happens in onStart2 when the navigation
     * header is bound.
     */
    private val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_hotline)

        // The activity is passed both as the Context and as the view.
        presenter = SupportHotlinePresenterImpl(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        // The presenter stores this view and calls onStart2 on it, so setup reruns after every
        // return to the foreground, not just once.
        presenter.onResult(this)
    }

    /**
     * Reached only through presenter.onResult; setupPhoneLinks reads each phone label's text at
     * this moment, not when it is later tapped.
     */
    override fun onStart2() {
        setupExpandableSections()
        underlineLinks()
        setupPhoneLinks()
        setupFacebookLinks()
        localizeLabels()

        NavigationHeaderBinder2.bind(
            findViewById<NavigationView>(R.id.navView),
            this,
            retrofitService
        )
    }

    private fun setupExpandableSections() {
        // Pairs each header with the block it reveals; every key is a different view, so all
        // eleven pairs stay in the map.
        val sections = mapOf(
            findViewById<ConstraintLayout>(R.id.sectionHeader1) to findViewById<ConstraintLayout>(R.id.sectionContent1),
            findViewById<ConstraintLayout>(R.id.sectionHeader2) to findViewById<ConstraintLayout>(R.id.sectionContent2),
            findViewById<ConstraintLayout>(R.id.sectionHeader3) to findViewById<ConstraintLayout>(R.id.sectionContent3),
            findViewById<ConstraintLayout>(R.id.sectionHeader4) to findViewById<ConstraintLayout>(R.id.sectionContent4),
            findViewById<ConstraintLayout>(R.id.sectionHeader5) to findViewById<ConstraintLayout>(R.id.sectionContent5),
            findViewById<ConstraintLayout>(R.id.sectionHeader6) to findViewById<ConstraintLayout>(R.id.sectionContent6),
            findViewById<ConstraintLayout>(R.id.sectionHeader7) to findViewById<ConstraintLayout>(R.id.sectionContent7),

            findViewById<ConstraintLayout>(R.id.sectionHeader8) to findViewById<ConstraintLayout>(R.id.sectionContent8),
            findViewById<ConstraintLayout>(R.id.sectionHeader9) to findViewById<ConstraintLayout>(R.id.sectionContent9),
            findViewById<ConstraintLayout>(R.id.sectionHeader10) to findViewById<ConstraintLayout>(R.id.sectionContent10),
            findViewById<ConstraintLayout>(R.id.sectionHeader11) to findViewById<ConstraintLayout>(R.id.sectionContent11),
        )

        sections.forEach { (header, content) ->
            header.setOnClickListener {
                // Each listener captures its own content view from the destructured pair, so
                // tapping header 3 only affects content 3.
                toggleVisibility(content)
            }
        }
    }

    private fun toggleVisibility(view: View) {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; a visible view becomes GONE,
        // which also frees its layout space so the sections below move up.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Each country label opens a fixed page through ActivityNavigator.openWeb. The suffix In goes
     * to the Indonesia handler and Id to the India handler, matching the country keys used for
     * tvIn and tvId in localizeLabels.
     */
    private fun setupFacebookLinks() {
        findViewById<TextView>(R.id.tvFacebookPh).setOnClickListener {
            openFacebookPhilippines(it)
        }
        findViewById<TextView>(R.id.tvFacebookTh).setOnClickListener {
            openFacebookThailand(it)
        }
        findViewById<TextView>(R.id.tvFacebookVi).setOnClickListener {
            openFacebookVietnam(it)
        }
        findViewById<TextView>(R.id.tvFacebookUz).setOnClickListener {
            openFacebookUzbekistan(it)
        }
        findViewById<TextView>(R.id.tvFacebookRu).setOnClickListener {
            openFacebookRussia(it)
        }
        findViewById<TextView>(R.id.tvFacebookIn).setOnClickListener {
            openFacebookIndonesia(it)
        }
        findViewById<TextView>(R.id.tvFacebookNp).setOnClickListener {
            openFacebookNepal(it)
        }
        findViewById<TextView>(R.id.tvFacebookMn).setOnClickListener {
            openFacebookMongolia(it)
        }
        findViewById<TextView>(R.id.tvFacebookId).setOnClickListener {
            openFacebookIndia(it)
        }
        findViewById<TextView>(R.id.tvFacebookPk).setOnClickListener {
            openFacebookPakistan(it)
        }
    }

    private fun openFacebookIndonesia(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit06"
        )
    }

    private fun openFacebookNepal(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit07"
        )
    }

    private fun openFacebookMongolia(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit08"
        )
    }

    private fun openFacebookIndia(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit09"
        )
    }

    private fun openFacebookPakistan(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit10"
        )
    }

    private fun openFacebookPhilippines(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit01"
        )
    }

    private fun openFacebookThailand(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit02"
        )
    }

    private fun openFacebookVietnam(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit03"
        )
    }
    private fun openFacebookUzbekistan(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit04"
        )
    }

    private fun openFacebookRussia(it: View) {
        ActivityNavigator.openWeb(
            this,
            "https://www.facebook.com/ExampleRemit05/?modal=admin_todo_tour"
        )
    }


    private fun underlineLinks() {
        // This list is kept apart from the click wiring, so a new link has to be added here and in
        // its setup method.
        val links = listOf(
            findViewById<TextView>(R.id.tvFacebookPh),
            findViewById<TextView>(R.id.tvPhonePh),
            findViewById<TextView>(R.id.tvFacebookTh),
            findViewById<TextView>(R.id.tvPhoneTh),
            findViewById<TextView>(R.id.tvFacebookVi),
            findViewById<TextView>(R.id.tvFacebookUz),
            findViewById<TextView>(R.id.tvFacebookRu),
            findViewById<TextView>(R.id.tvFacebookIn),
            findViewById<TextView>(R.id.tvFacebookNp),
            findViewById<TextView>(R.id.tvFacebookId),
            findViewById<TextView>(R.id.tvFacebookPk),

            findViewById<TextView>(R.id.tvPhoneVi),
            findViewById<TextView>(R.id.tvPhoneUz),
            findViewById<TextView>(R.id.tvPhoneUz2),

            findViewById<TextView>(R.id.tvPhoneRu),
            findViewById<TextView>(R.id.tvPhoneIn),
            findViewById<TextView>(R.id.tvPhoneCn),
            findViewById<TextView>(R.id.tvPhoneNp),
            findViewById<TextView>(R.id.tvPhoneId),
            findViewById<TextView>(R.id.tvPhonePk),

            findViewById<TextView>(R.id.tvFacebookMn),
            findViewById<TextView>(R.id.tvPhoneMn),

            findViewById<TextView>(R.id.tvAskMn),
        )

        for( link in links ) {
            // OR keeps whatever paint flags are already set, and repeating it on each resume
            // changes nothing once the bit is on.
            link.paintFlags = link.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }


    private fun setupPhoneLinks() {
        // Only these labels get a dial listener; the Facebook labels and tvAskMn are not included.
        val lists = listOf(
            findViewById<TextView>(R.id.tvPhonePh),
            findViewById<TextView>(R.id.tvPhoneTh),

            findViewById<TextView>(R.id.tvPhoneVi),
            findViewById<TextView>(R.id.tvPhoneUz),
            findViewById<TextView>(R.id.tvPhoneUz2),

            findViewById<TextView>(R.id.tvPhoneRu),
            findViewById<TextView>(R.id.tvPhoneIn),
            findViewById<TextView>(R.id.tvPhoneCn),
            findViewById<TextView>(R.id.tvPhoneNp),

            findViewById<TextView>(R.id.tvPhoneMn),

            findViewById<TextView>(R.id.tvPhoneId),
            findViewById<TextView>(R.id.tvPhonePk),
        )

        for( l in lists ) {

            // The text is copied into a holder for each label when the listener is set, so a tap
            // dials the text the label had at setup time.
            val phone = Ref.ObjectRef<CharSequence>()
            phone.element = l.text
            l.setOnClickListener {
                // Inside this lambda, this still refers to the activity, since
                // setOnClickListener's lambda has no receiver.
                dialPhone(phone, this, it)
            }
        }
    }

    /**
     * The captured text must be non-null and at least 13 characters long, otherwise !! or
     * subSequence throws. Dashes are stripped after cutting, so the 13 includes them: a label
     * 010-1234-5678 (24h) becomes 010-1234-5678, then 01012345678.
     */
    private fun dialPhone(phone: Ref.ObjectRef<CharSequence>, activity: SupportHotlineActivity, it: View) {
        // The dialable number is the first 13 characters of the label, without dashes
        val number = phone.element!!.subSequence(0, 13).toString().replace("-", "")

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        activity.startActivity(dialIntent)
    }

    private fun localizeLabels() {
        // Each call pairs a message key with a target label through MessageLoader. support.cstime1
        // and support.cstime2 each go to both the Ph and In labels, while support.cstime3 goes
        // only to the Ph weekend label.
        localizer.setMessage(this, "label.hotline", findViewById(R.id.tvTitle))
        localizer.setMessage(this, "country.PH", findViewById(R.id.tvPh))
        localizer.setMessage(this, "country.TH", findViewById(R.id.tvTh))
        localizer.setMessage(this, "country.VN", findViewById(R.id.tvVi))

        localizer.setMessage(this, "country.ID", findViewById(R.id.tvIn))
        localizer.setMessage(this, "country.CHINA", findViewById(R.id.tvCn))
        localizer.setMessage(this, "country.UZ", findViewById(R.id.tvUz))
        localizer.setMessage(this, "country.RU", findViewById(R.id.tvRu))

        localizer.setMessage(this, "country.NEPAL", findViewById(R.id.tvNp))
        localizer.setMessage(this, "country.MN", findViewById(R.id.tvMn))
        localizer.setMessage(this, "country.INDIA", findViewById(R.id.tvId))
        localizer.setMessage(this, "country.PAKISTAN", findViewById(R.id.tvPk))

        localizer.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitlePh))
        localizer.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitleIn))
        localizer.setMessage(this, "support.cstime2", findViewById(R.id.tvWeekdayIn))
        localizer.setMessage(this, "support.cstime2", findViewById(R.id.tvWeekdayPh))

        localizer.setMessage(this, "support.cstime3", findViewById(R.id.tvWeekendPh))
    }
}
