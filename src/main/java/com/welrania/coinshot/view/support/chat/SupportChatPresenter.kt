/*
 * Presents a support chat: it loads the conversation page by page, merges the pages into one list
 * with date headers, and binds that list to a RecyclerView whose layout is reversed. Sending text,
 * uploading an image and deleting a message each run a network call. Each successful call empties
 * the shared item list and reloads the first page, which then builds a new adapter. Network calls
 * run on the io scheduler and deliver their results on the main thread. Each subscription goes
 * into one CompositeDisposable, which showLoading clears.
 */
package com.welrania.coinshot.view.support.chat

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.ChatList
import com.welrania.coinshot.data.ChatListHeader
import com.welrania.coinshot.data.ChatListTotal
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.ImageUploadDialog
import com.welrania.coinshot.dialog.TitleTwoButtonDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.Response

class SupportChatPresenter(private val context: Context, private var view: ChatPresenter, private val service: RetrofitService) : ChatView {

    /**
     * Holds every running request so showLoading can cancel them all at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Flat list of chat messages and ChatListHeader entries that the adapter draws; replacing it
     * with a new empty list makes the next displayChatList call build a new adapter over the new
     * list.
     */
    private var chatItems: ArrayList<ChatListTotal> = ArrayList()
    private val messages = MessageLoader
    /**
     * The first page last shown, compared with each new first page so that an unchanged page is
     * not drawn twice.
     */
    private var lastList: ArrayList<ChatList> = ArrayList()
    /**
     * Stays null until the first non-empty page is displayed and setRecycler runs.
     */
    private var adapter: ChatAdapter? = null

    init {
        // Registers this object with the view so the view can call back into it.
        view.onItem(this)
    }

    /**
     * The returned message is only logged; the sent text appears through the reload of page 1.
     */
    private fun onAddChatSuccess(res: ChatList?) {
        Logger.debug("add chat success: $res")
        chatItems = ArrayList()
        setItemEnabled(1, true)
        view.scrollToBottom()
    }

    private fun onAddChatError(err: Throwable) {
        Logger.debug("add chat failed: $err")
        ErrorHandler.showErrorMessage(context, err)
    }

    private fun copyToClipboard(message: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", message)
        clipboard.setPrimaryClip(clip)
        messages.showToast(context, "message.copied")
    }

    private fun deleteChat(messageId: Long, type: String?) {
        // The request carries only the message id and its type; the other fields stay null.
        val chatObj = ChatList(messageId, null, null, null, type)
        service.deleteChat(chatObj)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res: Boolean -> onDeleteChatSuccess(res) }
            ) { err: Throwable -> onPostImageError(err) }
            .also { disposables.add(it) }
    }

    private fun onDeleteChatSuccess(res: Boolean?) {
        // The list is emptied before page 1 is reloaded, so the reload rebuilds the adapter
        // instead of adding a second copy of the messages.
        chatItems = ArrayList()
        Logger.debug("delete chat : $res")
        setItemEnabled(1, true)
        messages.showToast(context, "support.chat.delete.complete")
    }

    private fun onPostImageError(err: Throwable) {
        Logger.debug("post chat image err : $err")
        ErrorHandler.showErrorMessage(context, err)
    }

    override fun setItemEnabled(cursor: Int, refresh: Boolean) {
        // Fetches one page of chat messages, where cursor is the page number and 1 is the most
        // recent page; refresh is passed on to displayChatList to scroll to the newest item.
        service.getQnaChat(cursor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res: ArrayList<ChatList>? -> onChatListLoaded(cursor, res, refresh) }
            ) { err : Throwable -> onSupportChatError(cursor, err)}
            .also { disposables.add(it) }
    }

    /**
     * An empty first page shows the error view, and an empty later page shows the hotline. For
     * example, cursor 3 returning an empty list calls setHotlineVisible. A first page equal to
     * lastList is skipped entirely; a different one replaces lastList and is displayed.
     */
    private fun onChatListLoaded(cursor: Int, res: ArrayList<ChatList>?, refresh: Boolean) {
        if (cursor == 1 && (res == null || res.isEmpty())) {
            view.showError()
        } else {
            if (res.isNullOrEmpty()) {
                view.setHotlineVisible(true)
            } else {
                if (cursor == 1) {
                    if (lastList.isNotEmpty()) {
                        if (lastList != res) {
                            Logger.debug("lastlist exist : $lastList")
                            view.hideLoading()
                            displayChatList(res, refresh)
                            lastList = res
                            return
                        } else {
                            Logger.debug("lastlist is same")
                            return
                        }
                    } else {
                        Logger.debug("lastlist not exist : $lastList")
                        lastList = res
                        view.hideLoading()
                    }
                } else {
                    view.hideLoading()
                }
                // Reached for later pages and for the first page when lastList was empty, both of
                // which append to chatItems.
                displayChatList(res, refresh)
            }
        }
    }

    private fun onSupportChatError(cursor: Int, err: Throwable) {
        Logger.debug("get support chat error : $err")
        // With nothing shown yet, a failed first page shows the network error view; otherwise the
        // list already shown stays.
        if (cursor == 1 && lastList.isEmpty()) view.showError() else view.hideLoading()
        ErrorHandler.showErrorMessage(context, err)
    }

    /**
     * Passes the hotline data to the view.
     */
    private fun onHotlineLoaded(res: SupportHotline) {
        Logger.debug("get support hotline : $res")
        view.showHotline(res)
    }

    /**
     * Hotline failures are only logged, and the user sees nothing.
     */
    private fun onHotlineError(err: Throwable) {
        Logger.debug("get support hotline error : $err")
    }

    /**
     * Appends one page to chatItems and places a date header after each day's messages, so the
     * reversed layout draws the header above them. For example, messages dated A, A, B become A1,
     * A2, header A, B1, header B. The date is the first ten characters of create_dt, and every
     * item must have create_dt, or the !! throws.
     */
    private fun displayChatList(sortedList: ArrayList<ChatList>, onlyRecent: Boolean) {
        if (sortedList.isNotEmpty()) {
            // Maps each message to its date. Messages that are equal as map keys keep only one
            // entry.
            val transformed = LinkedHashMap<ChatList, String>()
            for (i in sortedList.indices) {
                val item = sortedList[i]
                val date = sortedList[i].create_dt?.substring(0, 10)
                transformed[item] = date!!
            }

            if (chatItems.isEmpty()) {
                // Runs only on the first page after a reset, so the new adapter is bound to the
                // current chatItems list.
                setRecycler()
            }

            var currentDate = sortedList[0].create_dt!!.substring(0, 10)
            var item = ChatListHeader(currentDate)
            // A day that goes on from the previous page keeps one header: that page's closing
            // header is dropped and added again after the day's last item.
            if ((chatItems.lastOrNull() as? ChatListHeader)?.create_dt == currentDate) {
                chatItems.removeAt(chatItems.size - 1)
            }

            // A date header is added once the following item belongs to another day, and after the last group
            for ((key, value) in transformed) {
                if (currentDate != value) {
                    chatItems.add(item)
                    currentDate = key.create_dt!!.substring(0, 10)
                    item = ChatListHeader(currentDate)
                }
                chatItems.add(key)
            }
            chatItems.add(item)

            adapter?.notifyDataSetChanged()

            // The scroll runs only when refresh was requested; with the reversed layout, position
            // 0 is drawn at the bottom edge.
            if (onlyRecent) {
                if (adapter != null) {
                    view.getChatRecyclerView().scrollToPosition(0)
                }
            }
        }
    }

    private fun openImageFile(uri: Uri) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(uri, "image/jpeg")
        // The read grant lets the chosen app open the MediaStore URI, and NO_HISTORY keeps that
        // viewer out of the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
        val chooser = Intent.createChooser(intent, "Open File")
        try {
            // Failures to start the chooser, such as no app handling image/jpeg, are only logged.
            context.startActivity(chooser)
        } catch (e: Exception) {
            Logger.debug("file exception : $e")
        }
    }

    /**
     * Ends the loading dialog that showChatList opened. A 200 response resets the list and reloads
     * page 1. Any other code sends the error body text to showViolationToast, and the !! throws if
     * there is no error body.
     */
    private fun onPostImageResponse(res: Response<*>) {
        LoadingDialog.dismissDialog()
        if (res.code() == 200) {
            Logger.debug("post chat image : $res")
            chatItems = ArrayList()
            setItemEnabled(1, true)
        } else {
            Logger.debug("post chat image err : $res")
            val bodyObj = res.errorBody()?.string()
            ErrorHandler.showViolationToast(context, bodyObj!!)
        }
    }

    private fun onPostImageFailure(err: Throwable) {
        Logger.debug("post chat image err : $err")
        ErrorHandler.showErrorMessage(context, err)
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named by the current time, into a CoinShot
     * folder under Pictures. It then opens the saved image in a viewer.
     */
    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap) {
        val format = "yyyyMMdd_HHmmss"
        val simpleDateFormat = SimpleDateFormat(format)
        val filename = simpleDateFormat.format(Date()).toString()
        var fos: OutputStream? = null
        var savedUri: Uri? = null
        var savedPath: String? = null
        try {
            // From Android Q on, the image goes through a MediaStore record. Older versions write
            // a file in the app's external pictures directory and open it by path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.contentResolver?.also { resolver ->
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + "CoinShot"
                        )
                    }

                    val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    fos = imageUri?.let {
                        resolver.openOutputStream(it)
                    }

                    // A null URI from insert means no record was made, so saving stops with an
                    // IOException.
                    if (imageUri == null) {
                        throw IOException("Failed to create new MediaStore record.")
                    }

                    savedUri = imageUri
                }
            } else {
                val image: File
                val picturesPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                val imagesDir = picturesPath + File.separator + "CoinShot"
                val path = "" + picturesPath + File.separator + "CoinShot" + "/" + filename + ".jpeg"
                image = File(imagesDir)
                if (!image.exists()) {
                    image.mkdir()
                }
                val imageFile = File(imagesDir, "$filename.jpeg")
                Logger.debug("path : $path , imageFile : $imageFile")
                fos = FileOutputStream(imageFile)
                savedPath = path
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos?.flush()

        } finally {
            // The stream is closed even when compressing fails, and the viewer opens only after
            // the stream is closed.
            fos?.close()
        }
        savedUri?.let { openImageFile(it) }
        savedPath?.let { openSavedImage(it) }
    }

    private fun openSavedImage(path: String) {
        val imageFile = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        val packageManager: PackageManager = context.packageManager
        val mimeType = "image/jpeg"

        intent.type = mimeType
        packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        val openFileIntent = Intent()
        openFileIntent.action = Intent.ACTION_VIEW
        val uri = Uri.fromFile(imageFile)
        openFileIntent.setDataAndType(uri, mimeType)

        // Reset the VM policy so the file:// URI can be handed to another app
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        context.startActivity(openFileIntent)
    }

    override fun showMessage(content: String) {
        // Builds an inquiry that carries only the text content and posts it; success reloads page
        // 1.
        val inquiry = ChatList(null, null, content, null, null)
        service.postChatInquiry(inquiry)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res: ChatList? -> onAddChatSuccess(res) }
            ) { err: Throwable -> onAddChatError(err) }
            .also { disposables.add(it) }
    }

    override fun showChatList(file: MultipartBody.Part) {
        // The dialog stays up until onPostImageResponse or onPostImageFailure handles the upload
        // result.
        LoadingDialog.showDialog(context)
        service.postChatImage(file)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res: Response<*> -> onPostImageResponse(res) }
            ) { err: Throwable -> onPostImageFailure(err) }
            .also { disposables.add(it) }
    }

    /**
     * Swaps in a new view and lets it start.
     */
    override fun onResult(view: ChatPresenter) {
        this.view = view
        view.onStart2()
    }

    /**
     * Clearing rather than disposing leaves the composite open, so later requests can still be
     * added to it.
     */
    override fun showLoading() {
        // This disposes every request that is still running.
        disposables.clear()
    }

    /**
     * Asks for the camera permission and, once it is granted, opens the image upload dialog for
     * the given activity; a denial shows a toast listing the denied permissions.
     */
    override fun launchFor(activity: Activity) {
        val permissionListener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                val dialog = ImageUploadDialog(context, activity, "inquiry.screenshot.select", true)
                dialog.show()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(context, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
            }
        }
        TedPermission.with(context)
            .setPermissionListener(permissionListener)
            .setDeniedMessage("Permission denied")
            .setRationaleMessage("If you reject permission, you can not use this service\n" + "Please turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(Manifest.permission.CAMERA)
            .check()
    }

    /**
     * Builds a new adapter over the current chatItems list and attaches it with a reversed
     * vertical layout. A tap on an item opens a dialog that offers copy, delete (after a
     * confirmation dialog) and save image.
     */
    fun setRecycler() {
        val chatRecyclerView = view.getChatRecyclerView()
        adapter = ChatAdapter(context, chatItems, Glide.with(context), object : ChatAdapter.OnChatItemActionListener {

            override fun onItemAction(id: Long, type: String?, message: String?, image: String?) {
                val dialog = ChatSelectDialog(context, R.style.DialogTransparent, type, object : ChatSelectDialog.ChatSelectListener {
                    override fun onCopy() {
                        // Copying does nothing for an item without message text.
                        message?.let { copyToClipboard(it) }
                    }

                    override fun onDelete() {
                        val dialog = TitleTwoButtonDialog(
                            context,
                            "support.chat.delete.title",
                            "support.chat.delete.content",
                            object : TitleTwoButtonDialog.TwoButtonOkListener {
                                override fun onOk() {
                                    deleteChat(id, type)
                                }
                            }
                        )
                        dialog.show()
                    }

                    override fun onSave() {
                        // Glide's submit().get() blocks until the image loads, so the load and the
                        // save run on the IO dispatcher. Only the toast switches to the main
                        // thread, and any failure is only logged.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                val bitmap = Glide.with(context).asBitmap()
                                    .load(image)
                                    .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                    .error(android.R.drawable.stat_notify_error)
                                    .submit().get()
                                saveBitmap(bitmap)
                                withContext(Dispatchers.Main) {
                                    messages.showToast(context, "support.chat.image.saved")
                                }
                            } catch (e: Exception) {
                                Logger.debug("save image error : $e")
                            }
                        }
                    }
                })
                dialog.show()
            }
        })
        // The third argument reverses the layout, so adapter position 0 is drawn at the bottom.
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        mLayoutManager.stackFromEnd = false
        chatRecyclerView.layoutManager = mLayoutManager
        chatRecyclerView.adapter = adapter
    }

    override fun refreshChat() {
        // The hotline is requested in the language stored in preferences.
        val language = PreferenceKey.LANGUAGE_CODE.getString(context)
        service.getSupportHotline(language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res: SupportHotline -> onHotlineLoaded(res) }
            ) { err: Throwable -> onHotlineError(err) }
            .also { disposables.add(it) }
    }
}
