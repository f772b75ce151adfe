/*
 * Shows the user's invite code and offers three ways to invite: copy the code, send it by SMS, or
 * copy a share message. On view creation it starts the invite request, wires the click targets and
 * fills the static labels with localized text. The invite request stores its value in a shared
 * holder when it emits, then shows or hides the member block when it completes; its subscription
 * is disposed in onDestroyView. The share path loads a localized template, fills its numbered
 * placeholders, flattens the HTML into inviteMessage and copies that text once the load completes.
 * Network and message loads run on the io scheduler and deliver on the main thread.
 */
package com.welrania.coinshot.view.mobile.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoInvite
import com.welrania.coinshot.data.Phone
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MobileInviteFragment : Fragment() {

    private val localizer = MessageLoader.DEFAULT

    /**
     * Resolved on the first read of value through RetrofitServiceProvider, which asks Koin using
     * this fragment as the ComponentCallbacks; the synchronized mode allows only one resolution.
     */
    private val retrofitServiceLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, RetrofitServiceProvider(this))

    /**
     * Plain text of the last filled share message; it starts empty, is written only by
     * onMessageParamsLoaded and is read by copyInviteMessage.
     */
    private var inviteMessage: String = ""

    /**
     * Holds only the invite list request, which is cancelled in onDestroyView so that its
     * callbacks, which reach for view!!, don't run after the view is torn down.
     */
    private var inviteDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_invite, container, false)
    }

    override fun onDestroyView() {
        inviteDisposable?.dispose()
        inviteDisposable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This only starts the request; its callbacks are posted to the main thread and run after
        // onViewCreated returns.
        loadInviteList()
        bindClickListeners()
        bindTexts()
    }

    private fun bindTexts() {
        // Labels are localized with the application context, not the activity.
        val context = activity!!.applicationContext
        localizer.setMessage(context, "mvno.invite.friend.title", view!!.findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(context, "mvno.invite.friend.content", view!!.findViewById<TextView>(R.id.tvCoupon))
        localizer.setMessage(context, "mvno.invite.friend.month", view!!.findViewById<TextView>(R.id.tvMoneyContent1))
        localizer.setMessage(context, "mvno.invite.friend.3month", view!!.findViewById<TextView>(R.id.tvMoneyContent2))
        localizer.setMessage(context, "mvno.invite.friend.6month", view!!.findViewById<TextView>(R.id.tvMoneyContent3))
        localizer.setMessage(context, "mvno.invite.friend.code", view!!.findViewById<TextView>(R.id.tvCodeTitle))
        localizer.setMessage(context, "mvno.invite.friend.copy", view!!.findViewById<TextView>(R.id.tvCopy))
        localizer.setMessage(context, "mvno.invite.friend.phone", view!!.findViewById<TextView>(R.id.tvPhoneTitle))
        localizer.setMessage(
            context,
            "mvno.invite.friend.send.message",
            view!!.findViewById<TextView>(R.id.tvSms)
        )
        localizer.setMessage(
            context,
            "mvno.invite.friend.copy.message",
            view!!.findViewById<TextView>(R.id.tvTextCopy)
        )
        localizer.setMessage(context, "label.or", view!!.findViewById<TextView>(R.id.tvOr))
        localizer.setMessage(context, "mvno.invite.friend.content2", view!!.findViewById<TextView>(R.id.tvCopyInfo))
        localizer.setMessage(context, "mvno.invite.friend.content3", view!!.findViewById<TextView>(R.id.tvInfo))
    }

    private fun bindClickListeners() {
        view!!.findViewById<ConstraintLayout>(R.id.invite_fragment_copy_layout).setOnClickListener {
            onCopyClick(it)
        }

        view!!.findViewById<ConstraintLayout>(R.id.invite_fragment_button_message_layout).setOnClickListener {
            onSendClick(it)
        }

        view!!.findViewById<ConstraintLayout>(R.id.invite_fragment_copy_message_layout).setOnClickListener {
            onShareClick(it)
        }
    }

    private fun onCopyClick(it: View?) {
        val copyText = view!!.findViewById<TextView>(R.id.invite_fragment_code).text.toString()
        copyToClipboard(copyText)
    }

    private fun onSendClick(it: View?) {
        // Trimmed so spaces typed around the number are not sent.
        val phoneNumber = view!!.findViewById<EditText>(R.id.invite_fragment_edit_text).text.toString().trim()
        sendInviteSms(phoneNumber)
    }

    private fun onShareClick(it: View?) {
        val context = activity!!.applicationContext
        // Index 0 fills {0} with the shown invite code, and index 1 fills {1} with the link.
        val params = listOf(
            view!!.findViewById<TextView>(R.id.invite_fragment_code).text.toString(),
            "https://link.example/invite"
        )
        loadMessage(context, "mvno.invite.sms", params)
    }

    private fun loadInviteList() {
        // A mutable holder shared by the onNext and onComplete lambdas below: storeInvite fills
        // it, then showInviteCode reads it with element!!, so at least one emission is expected
        // before completion.
        val invite_data = Ref.ObjectRef<MvnoInvite>()

        // subscribeOn puts the request on the io scheduler wherever it sits in the chain, and
        // observeOn delivers all three callbacks on the main thread.
        inviteDisposable = retrofitServiceLazy.value.getMvnoInvite()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { storeInvite(invite_data, it) },
                { handleInviteListError(it) },
                { showInviteCode(invite_data) }
            )
    }

    private fun sendInviteSms(phoneNumber: String) {
        retrofitServiceLazy.value.postMobileInvite(Phone(phoneNumber))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onSmsSent(it) },
                { onSmsError(it) }
            )
    }

    private fun storeInvite(invite_data: Ref.ObjectRef<MvnoInvite>, mvnoInvite: MvnoInvite) {
        Logger.DEFAULT.log("get invite list : $mvnoInvite")
        invite_data.element = mvnoInvite
    }

    private fun handleInviteListError(error: Throwable) {
        Logger.DEFAULT.log("get invite list error : $error")
        ErrorHandler.showErrorMessage(activity!!.applicationContext, error)
    }

    private fun showInviteCode(invite_data: Ref.ObjectRef<MvnoInvite>) {
        // A null code hides the whole member layout; otherwise the code is shown and the layout is
        // made visible.
        if (invite_data.element!!.invite_code != null) {
            val inviteCode = invite_data.element!!.invite_code
            view!!.findViewById<TextView>(R.id.invite_fragment_code).text = inviteCode
            view!!.findViewById<ConstraintLayout>(R.id.invite_fragment_member_layout).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.invite_fragment_member_layout).visibility = View.GONE
        }
    }

    /**
     * The Phone returned on success is only logged before the localized success toast.
     */
    private fun onSmsSent(phone: Phone) {
        Logger.DEFAULT.log("post msg : $phone")
        localizer.showMessageToast(activity!!.applicationContext, "mvno.invite.sms.success")
    }

    private fun onSmsError(error: Throwable) {
        Logger.DEFAULT.log("post msg error :$error")
        ErrorHandler.showErrorMessage(activity!!.applicationContext, error)
    }

    private fun copyToClipboard(text: String) {
        val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        // "link" is only the clip's label; the copied content is text.
        val clip = ClipData.newPlainText("link", text)
        clipboard.setPrimaryClip(clip)
        // This toast uses the activity itself rather than its application context.
        localizer.showMessageToast(activity!!, "msg.invite.copied")
    }

    private fun copyInviteMessage() {
        copyToClipboard(inviteMessage)
    }

    fun loadMessage(
        context: Context,
        code: String,
        params: List<String>
    ) {
        // The copy runs in onComplete, after onNext has stored the filled text. If the load fails,
        // nothing is copied. If it completes without a value, the current inviteMessage is copied,
        // which starts out empty.
        localizer
            .loadMessage(context, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onMessageParamsLoaded(params, it) },
                { logMessageParamsError(code, it) },
                { copyInviteMessage() }
            )
    }

    private fun onMessageParamsLoaded(params: List<String>, messageData: String) {
        // Each index i replaces every "{i}" with params[i]. For example, with params ["AB12",
        // link], the template "Code {0} at {1}" becomes "Code AB12 at " followed by the link.
        var result = messageData

        // A placeholder with no matching param, such as "{2}", survives this loop and then has its
        // braces stripped below, leaving just "2".
        params.indices.forEach {
            result =
                replacePlaceholder(result, "{$it}", params[it])
        }

        // Leftover braces are stripped before the message is parsed
        result = result
            .replace(Regex("\\{"), "")
            .replace("}", "")

        // Below API 24 only the single-argument fromHtml exists. Both paths parse legacy-style
        // HTML, and toString keeps the text without markup.
        val spanned: Spanned = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            Html.fromHtml(result)
        } else {
            Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY)
        }

        inviteMessage = spanned.toString()
    }

    private fun logMessageParamsError(messageKey: String, error: Throwable) {
        Logger.DEFAULT.log("getMessageParams Error! : $error, $messageKey")
    }

    /**
     * 문자열 치환
     *
     * @param s       원본 문자열
     * @param pattern 패턴
     * @param replace 치환문자열
     * @return 치환된 문자열
     */
    private fun replacePlaceholder(s: String?, pattern: String?, replace: String?): String {
        // Replaces every non-overlapping match from left to right by cutting the input at each
        // one: it appends the text before the match, then the replacement, and the loop continues
        // on the rest, so inserted text is never rescanned. For example, with s = "a{0}b{0}",
        // pattern "{0}" and replace "X", the first cut gives "aX" with "b{0}" left, and the second
        // gives "bX" with "" left, for "aXbX". A null s or pattern returns "", a null replace
        // deletes the matches, and any exception yields "error".
        var s_value = s
        var s_replace = replace
        var s_pattern = pattern
        var s_result = ""

        if (s_value == null) return s_result

        if (s_pattern == null) return s_result

        if (s_replace == null) s_replace = ""

        try {
            val sb = StringBuilder()
            var replaceIndex = -1
            while (s_value!!.isNotEmpty()) {
                replaceIndex =
                    s_value.indexOf(s_pattern!!)
                if (replaceIndex == -1) {
                    sb.append(s_value)
                    break
                }
                val endIndex = replaceIndex + s_pattern!!.length
                sb.append(s_value.substring(0, replaceIndex))
                sb.append(s_replace)
                s_value = s_value.substring(endIndex)
            }
            s_result = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            s_result = "error"
        }

        return s_result
    }


}
