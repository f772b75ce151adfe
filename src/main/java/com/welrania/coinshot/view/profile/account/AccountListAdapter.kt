/*
 * Shows a list of TotalAccount rows through a data-binding layout whose buttons, labels and menu
 * depend on each account's status_code. The adapter creates one AccountViewHolder per row and
 * passes it the delete listener. Each bind sets click handlers, restores the layout's initial
 * look, then applies the look for the current status. Row actions lead to navigation through
 * AccountNavDirections, to dialogs, or to OnDeleteListener.onDelete after deletion is confirmed.
 */
package com.welrania.coinshot.view.profile.account

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.ManageAccountItemBinding
import com.welrania.coinshot.data.TotalAccount
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.dialog.TitleTwoButtonDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ListAdapter diffs each submitted list with TotalAccountDiffCallback, so getItem reads from the
 * latest list.
 */
class AccountListAdapter(private val deleteListener: OnDeleteListener) :
    ListAdapter<TotalAccount, RecyclerView.ViewHolder>(TotalAccountDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ManageAccountItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountViewHolder(binding, parent.context, deleteListener)
    }

    /**
     * The cast holds because onCreateViewHolder returns AccountViewHolder for every view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as AccountViewHolder).bind(item)
    }

    class AccountViewHolder(private val binding: ManageAccountItemBinding,
        private val context: Context,
        private val listener: OnDeleteListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private val statusFormatter = MessageLoader

        /**
         * These snapshots are taken once, right after inflation, so they hold the layout's
         * defaults. bind restores them before applying a status, so a recycled row does not keep
         * the previous item's buttons, expiry text, black colour or bold flag.
         */
        private val initialBlackVisibility = binding.btnBlack.visibility
        private val initialRedVisibility = binding.btnRed.visibility
        private val initialGreenVisibility = binding.btnGreen.visibility
        private val initialPwdNumberVisibility = binding.tvPwdNumber.visibility
        private val initialPwdNumberText = binding.tvPwdNumber.text
        private val initialPwdNumberColors = binding.tvPwdNumber.textColors
        private val initialPwdNumberPaintFlags = binding.tvPwdNumber.paintFlags

        fun bind(item: TotalAccount) {

            binding.setAccount(item)

            // Applying the binding now means the manual view changes below are not overwritten
            // later when the pending binding runs.
            binding.executePendingBindings()

            // Listeners are set again on each bind so they capture the current item. AVAILABLE
            // also shows btnBlack, but a tap on it does nothing.
            binding.btnBlack.setOnClickListener { v ->
                if (item.status_code == "AWAITING") {
                    SimpleTitleDialog(context
                        , "manage.account.await.approval.title"
                        , "manage.account.await.approval.content").show()
                }
            }

            // The skipped statuses are the ones that hide btnGreen, so only EXPIRED and unknown
            // statuses navigate. A null verification_seq is sent as 0.
            binding.btnGreen.setOnClickListener { v ->
                when (item.status_code) {
                    "AWAITING",
                    "WILL_EXPIRE",
                    "AVAILABLE" -> {
                        // nothing to do for these statuses
                    }
                    else -> navigateToChange(v, item.verification_seq ?: 0)
                }
            }

            // Only WILL_EXPIRE shows btnRed, and the user must confirm in the dialog before
            // navigating.
            binding.btnRed.setOnClickListener { v ->
                if (item.status_code == "WILL_EXPIRE") {
                    TitleTwoButtonDialog(context
                        , "manage.account.refresh.popup.title"
                        , "manage.account.refresh.popup.content"
                        , object : TitleTwoButtonDialog.TwoButtonOkListener {
                        override fun onOk() {
                            navigateToChange(v, item.verification_seq ?: 0)
                        }
                    }).show()
                }
            }

            // Both null and false hide the menu button; only an explicit true shows it.
            when (item.auto_debit) {
                true -> {
                    binding.btnMenu.visibility = View.VISIBLE
                }
                false -> {
                    binding.btnMenu.visibility = View.GONE
                }
                null -> binding.btnMenu.visibility = View.GONE
            }


            binding.btnBlack.visibility = initialBlackVisibility
            binding.btnRed.visibility = initialRedVisibility
            binding.btnGreen.visibility = initialGreenVisibility
            binding.tvPwdNumber.visibility = initialPwdNumberVisibility
            binding.tvPwdNumber.text = initialPwdNumberText
            binding.tvPwdNumber.setTextColor(initialPwdNumberColors)
            binding.tvPwdNumber.paintFlags = initialPwdNumberPaintFlags
            // Each branch switches views on starting from the restored defaults. For WILL_EXPIRE,
            // the row ends with btnRed and tvPwdNumber visible, and tvPwdNumber shows the expiry
            // text followed by " " and expire_date.
            when (item.status_code) {
                "AWAITING" -> {
                    binding.btnBlack.visibility = View.VISIBLE
                    statusFormatter.setMessage(context, item.status, binding.tvBlack)
                }
                "WILL_EXPIRE" -> {
                    binding.btnRed.visibility = View.VISIBLE
                    binding.tvPwdNumber.visibility = View.VISIBLE
                    statusFormatter.appendMessage(context, "manage.account.expire", binding.tvPwdNumber, " ${item.expire_date}")
                }
                "AVAILABLE" -> {
                    binding.btnBlack.visibility = View.VISIBLE
                    statusFormatter.appendMessage(context, "manage.account.expire", binding.tvBlack, " ${item.expire_date}")
                }
                "EXPIRED" -> {
                    binding.btnGreen.visibility = View.VISIBLE
                    statusFormatter.setMessage(context, item.status, binding.tvUpdate)
                    statusFormatter.appendMessage(context, "manage.account.expire", binding.tvPwdNumber, " ${item.expire_date}")
                    // EXPIRED differs from WILL_EXPIRE by drawing the expiry text black and bold.
                    // The restore at the top of bind undoes both for the next item.
                    binding.tvPwdNumber.setTextColor(ContextCompat.getColor(context, R.color.black))
                    // Adds FAKE_BOLD_TEXT_FLAG to the flags the view already has, so anti-aliasing
                    // is kept.
                    binding.tvPwdNumber.setPaintFlags(binding.tvPwdNumber.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG)
                }
                else -> {
                    binding.btnGreen.visibility = View.VISIBLE
                    statusFormatter.setMessage(context, item.status, binding.tvUpdate)
                }
            }

            binding.btnMenu.setOnClickListener { v ->
                val menu = PopupMenu(context, binding.imgMenu, Gravity.END)
                menu.menuInflater.inflate(R.menu.menu_account, menu.menu)

                // The title is loaded on an IO thread and set on the main thread, so the menu can
                // show its inflated title at first. On error the title stays unchanged and the
                // error is only logged.
                MessageLoader.loadMessage(context, "manage.account.delete")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { data ->
                            menu.menu.getItem(0).setTitle(data)
                        }
                        , { error ->
                            Logger.i("getMessage Error! : $error")
                        }
                    )

                // The lambda parameter is named item0 so that item still refers to the bound
                // account. Only action_delete acts, and only after confirmation; verification_seq
                // is passed on as is, including null, and the listener returns false for every
                // item.
                menu.setOnMenuItemClickListener { item0 ->
                    when (item0?.itemId) {
                        R.id.action_delete -> {
                            TitleTwoButtonDialog(context
                                , "manage.account.delete.title"
                                , "manage.account.delete.content"
                                , object : TitleTwoButtonDialog.TwoButtonOkListener {
                                override fun onOk() {
                                    listener.onDelete(item.verification_seq)
                                }
                            }).show()
                        }
                    }
                    false
                }

                menu.show()
            }
        }

        /**
         * findNavController looks up the controller through v's view hierarchy, and the seq
         * becomes the "seq" argument of the action.
         */
        private fun navigateToChange(v: View, verificationSeq: Int) {
            val action = AccountNavDirections.actionMainToChange(verificationSeq)
            Navigation.findNavController(v).navigate(action)
        }
    }

    fun interface OnDeleteListener {
        fun onDelete(verificationSeq: Int?)
    }
}
