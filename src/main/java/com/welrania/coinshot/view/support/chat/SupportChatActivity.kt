/*
 * Hosts the support chat screen: it builds a SupportChatPresenter from itself and the injected
 * service, and on every onResume hands itself to presenter.onResult. onStart2 wires the input
 * listeners, localized labels and paging, then calls setItemEnabled for page 1. The scroll
 * listener then asks for the next page number when the list reaches its top, guarded by the
 * loading flag that setHotlineVisible sets. Text goes out through presenter.showMessage.
 * Attachments start with presenter.launchFor and come back through onActivityResult, which
 * packages the photo as multipart for presenter.showChatList.
 */
package com.welrania.coinshot.view.support.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.main.FlagAdapter
import kotlinx.android.synthetic.main.activity_support_ask_new.*
import org.koin.android.ext.android.inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * An Activity displaying support chat message.
 */
class SupportChatActivity: AppCompatActivity(), ChatPresenter {
    /**
     * Installs the flag list only when flags are present, then appends each hours range after the
     * localized weekday and weekend labels. Only the first five characters of each time are kept,
     * so 09:00:00 shows as 09:00.
     */
    override fun showHotline(data: SupportHotline) {
        if (data.flags != null) {
            val hotlineFlagAdapter = FlagAdapter(this@SupportChatActivity, data.flags)
            recyclerView_support_hotline.adapter = hotlineFlagAdapter
        }

        localizer.appendMessage(
            this@SupportChatActivity,
            "support.new.weekday",
            tvTime,
            " ${data.weekdays_start?.substring(0, 5)} - ${data.weekdays_end?.substring(0, 5)}"
        )

        localizer.appendMessage(
            this@SupportChatActivity,
            "support.new.weekend",
            tvTime2,
            " ${data.weekends_start?.substring(0, 5)} - ${data.weekends_end?.substring(0, 5)}"
        )
    }

    override fun setHotlineVisible(data: Boolean) {
        loading = data
    }

    /**
     * Clears the input and returns the send button to the noSend tag with the plain icon, so the
     * text watcher's tag checks match what is shown.
     */
    override fun scrollToBottom() {
        etChat.setText("")
        iv_send.tag = "noSend"
        iv_send.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.icon_send))
        etChat.clearFocus()
    }

    /**
     * INVISIBLE keeps the list's layout space while the error panel shows; hideLoading reverses
     * both.
     */
    override fun showError() {
        clNetworkError.visibility = View.VISIBLE
        problemRecycler.visibility = View.INVISIBLE
    }

    override fun hideLoading() {
        clNetworkError.visibility = View.GONE
        problemRecycler.visibility = View.VISIBLE
    }

    /**
     * Assigned in onCreate and also settable through onItem; onResume dereferences it, so it must
     * be set before the first resume.
     */
    lateinit var presenter: ChatView
    override fun onItem(item: ChatView) { presenter = item }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this@SupportChatActivity)
    }

    private val serviceLazy: RetrofitService by inject()

    override fun onDestroy() {
        super.onDestroy()
        presenter.showLoading()
        TokenManager.clear()
        timer?.cancel()
        timer = null
    }

    /**
     * While true, the scroll listener requests no further pages; onStart2 resets it to false, and
     * setHotlineVisible is the only other writer.
     */
    private var loading = false
        set(value) {
            field = value
        }

    private var timer: Timer? = null

    private val localizer = MessageLoader

    /**
     * Is called when this activity is about to be displayed
     * @param savedInstanceState instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_ask_new)
        presenter = SupportChatPresenter(this@SupportChatActivity, this@SupportChatActivity, serviceLazy)
        TokenManager.connect(serviceLazy, this@SupportChatActivity)
        NavigationHeaderBinder2.bind(navView, this@SupportChatActivity, serviceLazy)
    }

    private var page: Int = 1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // canScrollVertically(-1) is false once the list sits at its top. If no load is in
            // progress, the counter then advances and is requested with false, so after page 1
            // from onStart2 the first top reach asks for page 2.
            if (!problemRecycler.canScrollVertically(-1)) {
                if (!loading) {
                    page++
                    presenter.setItemEnabled(page, false)
                }
            }
        }
    }

    override fun onStart2() {
        loading = false
        initListeners()
        applyLocalizedText()
        presenter.refreshChat()
        problemRecycler.addOnScrollListener(scrollListener)
        // Page 1 is requested with true, unlike the scroll-driven requests, which pass false.
        presenter.setItemEnabled(1, true)

        TokenManager.connect(serviceLazy, this@SupportChatActivity)
        NavigationHeaderBinder2.bind(navView, this@SupportChatActivity, serviceLazy)
    }

    override fun getChatRecyclerView(): RecyclerView {
        return problemRecycler
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(input: Editable?) {
            if (input.isNullOrEmpty()) {
                // The tag records which icon is showing, so the drawable is replaced only when the
                // field switches between empty and non-empty, not on every keystroke.
                if (iv_send.tag == "send") {
                    iv_send.tag = "noSend"
                    iv_send.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.icon_send))
                }
            }
            else {
                Logger.debug("textWatcher called")
                if (iv_send.tag == "noSend") {
                    iv_send.tag = "send"
                    iv_send.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.icon_send_fill))
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    }

    private fun initListeners() {
        // Starts in the noSend state so the first typed character switches to the filled icon.
        iv_send.tag = "noSend"
        etChat.addTextChangedListener(textWatcher)

        clSend.setOnClickListener {
            // Whitespace-only input is not sent; otherwise the untrimmed text goes to the
            // presenter.
            if (etChat.text.trim().toString() != "") {
                presenter.showMessage(etChat.text.toString())
            }
        }

        clAddFile.setOnClickListener {
            presenter.launchFor(this@SupportChatActivity)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Code 1 decodes the file at PhotoHelper's
        // current photo path, code 2 reads the returned Uri, and any other code returns without
        // uploading.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val takenPhoto = PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this@SupportChatActivity)
                    val exifRotation =
                        PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
                    PhotoHelper.rotateBitmap(takenPhoto, exifRotation)
                    PhotoHelper.getPhotoFileName()
                }
                2 -> {
                    val uri = Uri.parse(data?.data.toString())
                    val bitmap = PhotoHelper.getBitmapFromUri(this@SupportChatActivity, uri)
                    PhotoHelper.rotateBitmap(bitmap, PhotoHelper.getImageRotation(this@SupportChatActivity, uri))

                    PhotoHelper.getGalleryPhotoFileName(this@SupportChatActivity, data?.data!!)
                }
                else -> return
            }

            // Both handled codes reach this call, and uploadPhoto reads the file at
            // PhotoHelper.getCurrentPhotoPath() in either case.
            uploadPhoto()
        }
    }

    override fun onBackPressed() {
        val drawerLayout: DrawerLayout = drawerSupportChat
        // An open end-side drawer is closed first; back leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer = null
    }

    private fun uploadPhoto() {
            val photoFile: File = File(PhotoHelper.getCurrentPhotoPath())
            Logger.debug("photo : ${PhotoHelper.getCurrentPhotoPath()}")
            val requestFile: RequestBody =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), photoFile)
            // The upload is named from the current time in the yyyyMMdd_HHmmss pattern with a
            // .jpeg suffix and sent under the form field file.
            val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val picture: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", "$date.jpeg", requestFile)

            presenter.showChatList(picture)
    }

    private fun applyLocalizedText() {
        localizer.setMessage(this@SupportChatActivity, "support.new.openingHours", tvTimeTitle)
        localizer.setMessage(this@SupportChatActivity, "support.chat.guide", tvGuide)
    }
}
