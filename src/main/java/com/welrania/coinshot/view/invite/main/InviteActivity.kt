/*
 * Shows the user's invite code, link and invite counts, and offers the invitee list, a help
 * dialog, the message and link screens, and sharing of a filled-in invitation text. onCreate
 * builds InvitePresenterImpl with this activity as its view. Each onResume calls
 * presenter.onResult, which calls back onStart2; that wires the clicks, binds translated labels
 * and asks the presenter to load the invite and the profile. The results return through showInvite
 * and showUserProfile, which fill the code, link and name fields that the click handlers and
 * shareInvite read when used.
 */
package com.welrania.coinshot.view.invite.main

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.invite.link.InviteLinkActivity
import com.welrania.coinshot.view.invite.list.InviteListActivity
import com.welrania.coinshot.view.invite.message.InviteMessageActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invite.*
import org.koin.android.ext.android.getKoin

class InviteActivity : AppCompatActivity(), InviteView {


    /**
     * Holds only the share-text subscription started by shareInvite.
     */
    private var disposable: Disposable? = null

    /**
     * The service is fetched from Koin on first access and reused after that. SYNCHRONIZED makes
     * that first lookup happen once, even across threads.
     */
    private val serviceLazy : Lazy<RetrofitService> =
        lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED)
        { getKoin().get<RetrofitService>() }
    private val retrofitService : RetrofitService get() = serviceLazy.value

    lateinit var presenter: InvitePresenter

    override fun onItem(item: InvitePresenter) { presenter = item }
    private var inviteCode = ""
    private var inviteLink = ""
    private val translator = MessageLoader
    private var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        // The presenter's init already calls onItem with itself, so presenter is set during
        // construction and then assigned the same object again here.
        presenter = InvitePresenterImpl(this, this, retrofitService)
        // TokenManager and RegisterCheck start here and stop in onDestroy, which ties them to this
        // activity's lifetime.
        TokenManager.start(retrofitService, this)
        RegisterCheck.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
        // translator is the shared MessageLoader object, the same one the help dialog uses, not a
        // per-screen instance.
        translator.dispose()
        TokenManager.stop()
        RegisterCheck.stop()
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and only otherwise leaves the
        // screen.
        if(drawerInvite.isDrawerOpen(GravityCompat.END)){
            drawerInvite.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs on every resume. So onStart2 re-registers listeners, rebinds texts and reloads the
     * invite and profile each time the screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
        // Disposes the last share-text subscription, so a load still pending from before will not
        // open the chooser later.
        disposable?.dispose()
    }

    override fun onStart2() {

        setupClickListeners()
        bindTexts()
        presenter.loadInvite()
        presenter.loadUserProfile()

        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    private fun setupClickListeners(){

        tvList.setPaintFlags(tvList.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        // These handlers read inviteCode, inviteLink and userName when tapped, not when set up, so
        // they pass whatever the latest load filled in.
        tvList.setOnClickListener {
            ActivityNavigator.startPage(this, InviteListActivity::class.java)
        }

        invite_help_icon.setOnClickListener {
            InviteHelpDialog(this).show()
        }

        invite_buttons_message.setOnClickListener {
            val intent = Intent(this, InviteMessageActivity::class.java)
            intent.putExtra("code", inviteCode)
            startActivity(intent)
        }

        invite_buttons_link.setOnClickListener {
            val intent = Intent(this, InviteLinkActivity::class.java)
            intent.putExtra("code", inviteCode)
            intent.putExtra("link", inviteLink)
            startActivity(intent)
        }

        invite_buttons_share.setOnClickListener {
            shareInvite()
        }
    }

    private fun bindTexts(){
        translator.setMessage(this, "invite.friends", tvTopTitle)
        translator.setMessage(this, "user.invite.title", tvTitle)
        translator.setMessage(this, "my.invitation.code", tvCodeTitle)
        translator.setMessage(this, "view.invite.list", tvList)
        translator.setMessage(this, "label.inviteFriends", tvInvited)
        translator.setMessage(this, "friend.verified", tvRegistered)
        translator.setMessage(this, "friend.transfered", tvCompleted)
        translator.setMessage(this, "send.invite.msg", tvMsg)
        translator.setMessage(this, "copy.invite.link", tvLink)
        translator.setMessage(this, "how.to.earn.payback", tvBottomTitle)
        translator.setMessage(this, "invite.section.benefit.main", tv100Title)
        translator.setHtmlMessage(this, "invite.section.benefit.sub", tv100Content1)
        translator.setMessage(this, "invite.share.btn", tvShare)
    }

    private fun shareInvite(){
        disposable = translator.loadMessage(this,"sms.coinshot.invitation")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Index i of this list fills the placeholder {i}: {0} pairs with userName, {1}
                    // with inviteCode and {2} with inviteLink.
                    val inputs = listOf(userName, inviteCode, inviteLink)
                    // The language code is only logged here.
                    val code = PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)!!

                    Logger.debug("language : $code")

                    var replaced = it
                    for(i in inputs.indices){
                        replaced = MessageLoader.replaceAllOccurrences(replaced, "{$i}", inputs[i])
                    }
                    // Strips every brace left after substitution. For example, a leftover {3}
                    // becomes 3.
                    replaced = Regex("\\{").replace(replaced, "").replace("}", "")

                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, replaced)
                    sendIntent.setType("text/plain")
                    startActivity(Intent.createChooser(sendIntent, ""))
                },
                {
                    // On failure only a log line is written, and no chooser opens.
                    Logger.debug("get transList error : $it")
                }
            )
    }

    override fun showInvite(info: Invite) {
        inviteCode = info.code
        invite_code.text = inviteCode
        invite_invite_count.text = info.invited_count.toString()
        invite_verified_count.text = info.verified_count.toString()
        invite_award_count.text = info.transfered_count.toString()

        // The code and counts are always replaced, but a null link keeps the previous inviteLink.
        if(info.invite_link != null){
            inviteLink = info.invite_link!!
        }
    }


    override fun showUserProfile(info: UserProfile) {
        // A null simple_name keeps the previous userName, which shareInvite uses for {0}.
        if(info.simple_name != null){
            userName = info.simple_name!!
        }
    }
}
