/*
 * Shows the account-change info screen and sends the user to a web page for the change.
 * observeViewModel asks the view model to load the account URL, then observes the result with the
 * view's lifecycle. Each result becomes a full URL that carries the access token and the
 * navigation argument seq, and it is bound to the start button. A fixed drawable is also loaded
 * into the account image.
 */
package com.welrania.coinshot.view.profile.account.info

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.ChangeAccountBaseBinding
import com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModel
import com.welrania.coinshot.webview.CoinShotWebViewActivity

class ProfileChangeInfoFragment : ProfileChangeInfoFragmentBase<ChangeAccountBaseBinding, ProfileManageAccountViewModel>() {
    private val navArgs: ProfileChangeInfoFragmentArgs by navArgs()
    /**
     * The JVM name keeps this property's getter apart from the getViewModel override on the next
     * line, which returns the same instance.
     */
    @get:JvmName("viewModelByLazy") private val viewModel: ProfileManageAccountViewModel by viewModels()
    override fun getViewModel() = viewModel

    override val layoutId: Int = R.layout.fragment_change_autodebit

    /**
     * Holds the fragment and one URL, and opens CoinShotWebViewActivity with that URL in the "url"
     * extra when clicked.
     */
    private class OpenWebviewClickListener(
        private val fragment: ProfileChangeInfoFragment,
        private val url: String
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            val intent = Intent(fragment.requireContext(), CoinShotWebViewActivity::class.java)
                .apply { putExtra("url", url) }
            fragment.startActivity(intent)
        }
    }

    override fun observeViewModel() {
        // The load is requested first, and the observer below picks up the value whenever it is
        // published.
        viewModel.loadAccountUrl()
        val accountUrl = viewModel.getAccountUrl()
        accountUrl.observe(viewLifecycleOwner) {
            val url = "${it.url}?access_token=${it.access_token}&verification_seq=${navArgs.seq}"
            val action = ProfileChangeInfoFragmentDirections.actionChangeToWebview(url)
            (binding as ChangeAccountBaseBinding).startButton.setOnClickListener(
                OpenWebviewClickListener(this, url)
            )
        }

        (binding as ChangeAccountBaseBinding).accountImage.let {
            // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
            Glide
                .with(this)
                .load(R.drawable.auto_change)
                .into(it)
        }
    }
}
