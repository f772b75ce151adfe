/*
 * Shows the branch list: it asks the view model to load branches for the stored language, sends
 * each published list to a list adapter, and turns taps on a row's address or phone into a
 * clipboard copy or an open dialer. The adapter is built and the divider added before the observer
 * is attached, so every list the view model publishes has somewhere to go.
 */
package com.welrania.coinshot.view.branch

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.BranchBaseBinding
import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.custom.ColorDividerItemDecoration

class BranchFragment : BranchFragmentBase<BranchBaseBinding, BranchViewModel>() {

    private val branchViewModel: BranchViewModel by viewModels()
    override fun getViewModel() = branchViewModel

    override val layoutId: Int = R.layout.fragment_branch

    override fun observeViewModel() {
        // Falls back to "en" when no language code has been stored.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(requireContext()) ?: "en"
        // Loading starts before the observer is registered; LiveData hands its latest value to a
        // new observer, so a result that arrives early is still shown.
        branchViewModel.loadBranches(languageCode)

        val branchAdapter = BranchOfflineAdapter(object : BranchOfflineAdapter.BranchClickListener {
            override fun onAddressClick(address: String) {
                copyToClipboard(address)
            }

            override fun onPhoneClick(phone: String) {
                dialPhone(phone)
            }
        })

        (binding as BranchBaseBinding).branchRecycler.adapter = branchAdapter
        (binding as BranchBaseBinding).branchRecycler.addItemDecoration(
            ColorDividerItemDecoration(colorString = "#DFDFDF")
        )

        observeBranches(branchAdapter)
    }

    private fun copyToClipboard(address: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("address", address)
        clipboard.setPrimaryClip(clip)
        // The toast text is passed as a key, not as the text to display.
        MessageLoader.showToast(requireContext(), "message.copied")
    }

    private fun dialPhone(phone: String) {
        // Dashes are removed before the tel: URI is built, so "02-123-4567" becomes "021234567";
        // ACTION_DIAL only opens the dialer and does not place the call.
        val phoneNumber = phone.replace("-", "")
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        startActivity(intent)
    }

    private fun observeBranches(adapter: BranchOfflineAdapter) {
        // Observing with viewLifecycleOwner ends the updates when the fragment's view is
        // destroyed, not when the fragment is.
        branchViewModel.branches.observe(viewLifecycleOwner, Observer<List<BranchOffline>> { branches ->
            adapter.submitList(branches)
        })
    }
}
