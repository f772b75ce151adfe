/*
 * Renders the user's stamp card: two discount badges and up to ten stamp slots joined by arrows.
 * onCreate inflates the layout and builds a StampPresenter2 with this activity as context and
 * view, stored through onItem. onResume hands the view to presenter.onResult. onStart2 binds the
 * labels, asks the presenter to load the stamp, and binds the navigation header. showStamp is the
 * view callback that turns a Stamp into images and text colours, loading each drawable through
 * Glide into its ImageView.
 */
package com.welrania.coinshot.view.profile.stamp

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Stamp
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import org.koin.android.ext.android.inject

class StampActivity : AppCompatActivity(), StampView {

    private val retrofitService : RetrofitService by inject()
    /**
     * Assigned in onCreate through onItem, before onStart2, onResume or onDestroy use it.
     */
    lateinit var presenter: StampPresenter

    private val localizer = MessageLoader

    private fun bindLabels() {
        localizer.setMessage(this, "stamp.title" ,findViewById(R.id.tvTitle))
        localizer.setMessage(this, "stamp.card" ,findViewById(R.id.tvCard))
        localizer.setMessage(this, "stamp.card.expiration" ,findViewById(R.id.tvExpire))
        localizer.setMessage(this, "stamp.info.title" ,findViewById(R.id.tvInfoTitle))
        localizer.setMessage(this, "stamp.info.content" ,findViewById(R.id.tvInfo))
        localizer.setMessage(this, "stamp.50" ,findViewById(R.id.tvStamp50))
        localizer.setMessage(this, "stamp.free" ,findViewById(R.id.tvStampFree))
    }

    override fun onStart2() {
        bindLabels()
        presenter.loadStamp()
        NavigationHeaderBinder2.bind(this.findViewById(R.id.navView), this, retrofitService)
        TokenManager.start(retrofitService, this)
    }

    override fun onItem(presenter: StampPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stamp)
        onItem(StampPresenter2(this, this, retrofitService))

        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Only changes views: any image or label not reached by a matched status or a filled slot
     * keeps what the layout shows.
     */
    override fun showStamp(data: Stamp) {
        // half discount
        when(data.half_discount_status) {
            "NONE" -> {
                Glide.with(this).load(R.drawable.stamp_50).into(findViewById(R.id.ivStamp50))
            }
            "USED" -> {
                Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow5))
                Glide.with(this).load(R.drawable.stamp_50_used).into(findViewById(R.id.ivStamp50))
                findViewById<TextView>(R.id.tvStamp50).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            "AVAILABLE" -> {
                Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow5))
                Glide.with(this).load(R.drawable.stamp_50_yellow).into(findViewById(R.id.ivStamp50))
                findViewById<TextView>(R.id.tvStamp50).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }

        // full discount
        when(data.full_discount_status) {
            "NONE" -> {
                Glide.with(this).load(R.drawable.stamp_free).into(findViewById(R.id.ivStampFree))
            }
            "USED" -> {
                Glide.with(this).load(R.drawable.stamp_free_used).into(findViewById(R.id.ivStampFree))
                Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow11))
                findViewById<TextView>(R.id.tvStampFree).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            "AVAILABLE" -> {
                Glide.with(this).load(R.drawable.stamp_free_yellow).into(findViewById(R.id.ivStampFree))
                Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow11))
                findViewById<TextView>(R.id.tvStampFree).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }

        //stamp count
        for (i in 0..data.stamp_count) {
            when (i) {
                1 -> Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp1))
                // From slot 2 on, each filled slot also whitens one arrow, using a right, down or
                // left arrow image depending on the slot.
                2 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp2))
                    Glide.with(this).load(R.drawable.stamp_arrow_right_white).into(findViewById(R.id.ivArrow1))
                }
                3 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp3))
                    Glide.with(this).load(R.drawable.stamp_arrow_right_white).into(findViewById(R.id.ivArrow2))
                }
                4 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp4))
                    Glide.with(this).load(R.drawable.stamp_arrow_down_white).into(findViewById(R.id.ivArrow3))
                }
                5 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp5))
                    Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow4))
                }
                6 -> {
                    // Slot 6 also sets ivArrow5, the same view the half-discount branch sets when
                    // that discount is USED or AVAILABLE.
                    Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow5))
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp6))
                    Glide.with(this).load(R.drawable.stamp_arrow_down_white).into(findViewById(R.id.ivArrow6))
                }
                7 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp7))
                    Glide.with(this).load(R.drawable.stamp_arrow_right_white).into(findViewById(R.id.ivArrow7))
                }
                8 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp8))
                    Glide.with(this).load(R.drawable.stamp_arrow_right_white).into(findViewById(R.id.ivArrow8))
                }
                9 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp9))
                    Glide.with(this).load(R.drawable.stamp_arrow_down_white).into(findViewById(R.id.ivArrow9))
                }
                10 -> {
                    Glide.with(this).load(R.drawable.stamp_logo).into(findViewById(R.id.ivStamp10))
                    Glide.with(this).load(R.drawable.stamp_arrow_left_white).into(findViewById(R.id.ivArrow10))
                }
            }
        }
    }
}
