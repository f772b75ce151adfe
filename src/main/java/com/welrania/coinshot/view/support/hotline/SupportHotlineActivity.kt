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
import com.welrania.coinshot.ViewIds
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject

/**
 * Support hotline screen. Country sections expand and collapse, phone labels open the dialer, and
 * Facebook labels open a web page.
 */
class SupportHotlineActivity : AppCompatActivity(), SupportHotlineView {

    lateinit var presenter: SupportHotlinePresenter

    override fun onItem(item: SupportHotlinePresenter) { presenter = item }
    private val localizer: MessageLoader.Companion = MessageLoader.Companion
    private val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_hotline)

        // The presenter's init already assigns itself to this view's presenter. This assignment
        // stores the same object, so it is set before onResume and onDestroy use it.
        presenter = SupportHotlinePresenterImpl(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        // The presenter answers by calling onStart2, so all view setup runs again on every resume.
        // Listeners are replaced rather than added twice, and expanded sections keep their state
        // because visibility is never reset.
        presenter.onResult(this)
    }

    /**
     * Called back by the presenter from onResult, after the layout exists, so every findViewById
     * below can resolve.
     */
    override fun onStart2() {
        setupExpandableSections()
        underlineLinks()
        setupPhoneLinks()
        setupFacebookLinks()
        localizeLabels()

        NavigationHeaderBinder2.bind(
            findViewById<NavigationView>(ViewIds.navView),
            this,
            retrofitService
        )
    }

    private fun setupExpandableSections() {
        // Each header toggles only the content paired with it. Headers are map keys, so a header
        // listed twice would keep only its last pairing.
        val sections = mapOf(
            findViewById<ConstraintLayout>(ViewIds.sectionHeader1) to findViewById<ConstraintLayout>(ViewIds.sectionContent1),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader2) to findViewById<ConstraintLayout>(ViewIds.sectionContent2),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader3) to findViewById<ConstraintLayout>(ViewIds.sectionContent3),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader4) to findViewById<ConstraintLayout>(ViewIds.sectionContent4),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader5) to findViewById<ConstraintLayout>(ViewIds.sectionContent5),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader6) to findViewById<ConstraintLayout>(ViewIds.sectionContent6),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader7) to findViewById<ConstraintLayout>(ViewIds.sectionContent7),

            findViewById<ConstraintLayout>(ViewIds.sectionHeader8) to findViewById<ConstraintLayout>(ViewIds.sectionContent8),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader9) to findViewById<ConstraintLayout>(ViewIds.sectionContent9),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader10) to findViewById<ConstraintLayout>(ViewIds.sectionContent10),
            findViewById<ConstraintLayout>(ViewIds.sectionHeader11) to findViewById<ConstraintLayout>(ViewIds.sectionContent11),
        )

        sections.forEach { (header, content) ->
            header.setOnClickListener {
                toggleVisibility(content)
            }
        }
    }

    private fun toggleVisibility(view: View) {
        // GONE rather than INVISIBLE, so a collapsed section takes no space in the layout. The
        // starting state comes from the layout.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun setupFacebookLinks() {
        findViewById<TextView>(ViewIds.tvFacebookPh).setOnClickListener {
            openFacebookPhilippines(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookTh).setOnClickListener {
            openFacebookThailand(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookVi).setOnClickListener {
            openFacebookVietnam(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookUz).setOnClickListener {
            openFacebookUzbekistan(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookRu).setOnClickListener {
            openFacebookRussia(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookIn).setOnClickListener {
            openFacebookIndonesia(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookNp).setOnClickListener {
            openFacebookNepal(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookMn).setOnClickListener {
            openFacebookMongolia(it)
        }
        // The Id suffix is paired with the India page and the In suffix with Indonesia.
        // localizeLabels uses the same pairing: country.ID goes on tvIn and country.INDIA on tvId.
        findViewById<TextView>(ViewIds.tvFacebookId).setOnClickListener {
            openFacebookIndia(it)
        }
        findViewById<TextView>(ViewIds.tvFacebookPk).setOnClickListener {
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
        // Covers every Facebook and phone label, plus tvAskMn, which gets no click handler here.
        val links = listOf(
            findViewById<TextView>(ViewIds.tvFacebookPh),
            findViewById<TextView>(ViewIds.tvPhonePh),
            findViewById<TextView>(ViewIds.tvFacebookTh),
            findViewById<TextView>(ViewIds.tvPhoneTh),
            findViewById<TextView>(ViewIds.tvFacebookVi),
            findViewById<TextView>(ViewIds.tvFacebookUz),
            findViewById<TextView>(ViewIds.tvFacebookRu),
            findViewById<TextView>(ViewIds.tvFacebookIn),
            findViewById<TextView>(ViewIds.tvFacebookNp),
            findViewById<TextView>(ViewIds.tvFacebookId),
            findViewById<TextView>(ViewIds.tvFacebookPk),

            findViewById<TextView>(ViewIds.tvPhoneVi),
            findViewById<TextView>(ViewIds.tvPhoneUz),
            findViewById<TextView>(ViewIds.tvPhoneUz2),

            findViewById<TextView>(ViewIds.tvPhoneRu),
            findViewById<TextView>(ViewIds.tvPhoneIn),
            findViewById<TextView>(ViewIds.tvPhoneCn),
            findViewById<TextView>(ViewIds.tvPhoneNp),
            findViewById<TextView>(ViewIds.tvPhoneId),
            findViewById<TextView>(ViewIds.tvPhonePk),

            findViewById<TextView>(ViewIds.tvFacebookMn),
            findViewById<TextView>(ViewIds.tvPhoneMn),

            findViewById<TextView>(ViewIds.tvAskMn),
        )

        for( link in links ) {
            link.paintFlags = link.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }


    private fun setupPhoneLinks() {
        val lists = listOf(
            findViewById<TextView>(ViewIds.tvPhonePh),
            findViewById<TextView>(ViewIds.tvPhoneTh),

            findViewById<TextView>(ViewIds.tvPhoneVi),
            findViewById<TextView>(ViewIds.tvPhoneUz),
            findViewById<TextView>(ViewIds.tvPhoneUz2),

            findViewById<TextView>(ViewIds.tvPhoneRu),
            findViewById<TextView>(ViewIds.tvPhoneIn),
            findViewById<TextView>(ViewIds.tvPhoneCn),
            findViewById<TextView>(ViewIds.tvPhoneNp),

            findViewById<TextView>(ViewIds.tvPhoneMn),

            findViewById<TextView>(ViewIds.tvPhoneId),
            findViewById<TextView>(ViewIds.tvPhonePk),
        )

        // Each label gets its own holder, so every listener dials its own label's number and not
        // the loop's last one.
        for( l in lists ) {

            val phone = Ref.ObjectRef<CharSequence>()
            // The text is read at setup time. Since setup repeats on each resume, a label change
            // only takes effect for clicks after the next resume.
            phone.element = l.text
            l.setOnClickListener {
                dialPhone(phone, this, it)
            }
        }
    }

    /**
     * The label must have at least 13 characters, or subSequence throws. For example,
     * "010-1234-5678 (24h)" keeps "010-1234-5678" and dials "01012345678". Text after the 13th
     * character is dropped.
     */
    private fun dialPhone(phone: Ref.ObjectRef<CharSequence>, activity: SupportHotlineActivity, it: View) {
        // The dialable number is the first 13 characters of the label, without dashes
        val number = phone.element!!.subSequence(0, 13).toString().replace("-", "")

        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        activity.startActivity(dialIntent)
    }

    private fun localizeLabels() {
        localizer.setMessage(this, "label.hotline", findViewById(ViewIds.tvTitle))
        localizer.setMessage(this, "country.PH", findViewById(ViewIds.tvPh))
        localizer.setMessage(this, "country.TH", findViewById(ViewIds.tvTh))
        localizer.setMessage(this, "country.VN", findViewById(ViewIds.tvVi))

        localizer.setMessage(this, "country.ID", findViewById(ViewIds.tvIn))
        localizer.setMessage(this, "country.CHINA", findViewById(ViewIds.tvCn))
        localizer.setMessage(this, "country.UZ", findViewById(ViewIds.tvUz))
        localizer.setMessage(this, "country.RU", findViewById(ViewIds.tvRu))

        localizer.setMessage(this, "country.NEPAL", findViewById(ViewIds.tvNp))
        localizer.setMessage(this, "country.MN", findViewById(ViewIds.tvMn))
        localizer.setMessage(this, "country.INDIA", findViewById(ViewIds.tvId))
        localizer.setMessage(this, "country.PAKISTAN", findViewById(ViewIds.tvPk))

        // The Philippines and Indonesia sections share the same service-hours keys. Only the
        // Philippines section gets a weekend label.
        localizer.setMessage(this, "support.cstime1", findViewById(ViewIds.tvTimeTitlePh))
        localizer.setMessage(this, "support.cstime1", findViewById(ViewIds.tvTimeTitleIn))
        localizer.setMessage(this, "support.cstime2", findViewById(ViewIds.tvWeekdayIn))
        localizer.setMessage(this, "support.cstime2", findViewById(ViewIds.tvWeekdayPh))

        localizer.setMessage(this, "support.cstime3", findViewById(ViewIds.tvWeekendPh))
    }
}
