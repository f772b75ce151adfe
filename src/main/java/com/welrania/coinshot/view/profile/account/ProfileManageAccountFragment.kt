/*
 * Lists the user's bank accounts with a delete action per item, and offers buttons for support and
 * bank-account verification. observeViewModel wires the adapter and observes delete results and
 * the account list. It then triggers the first load and binds the click listeners. An empty list
 * switches the screen to a notice instead of updating the adapter.
 */
package com.welrania.coinshot.view.profile.account

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.ManageAccountBinding
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.custom.ColorDividerItemDecoration
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity
import kotlinx.android.synthetic.main.fragment_profile_manage_account.*

class ProfileManageAccountFragment : ProfileManageAccountFragmentBase<ManageAccountBinding, ProfileManageAccountViewModel>() {
    // The getter is renamed for the JVM so it does not clash with the getViewModel() override
    // below.
    @get:JvmName("viewModelByLazy") private val viewModel:ProfileManageAccountViewModel by viewModels()
    override fun getViewModel() = viewModel
    override val layoutId = R.layout.fragment_profile_manage_account

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun observeViewModel() {
        val adapter = AccountListAdapter(AccountListAdapter.OnDeleteListener {
            // A null account id is sent as 0.
            viewModel.deleteAccount(it ?: 0)
        })
        binding.itemList.adapter = adapter
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        binding.itemList.addItemDecoration(ColorDividerItemDecoration("#DFDFDF"))

        viewModel.getDeleteResult().observe(viewLifecycleOwner) {
            if(it){
                // The flag is cleared before reloading, so the same true value does not trigger
                // another reload and message when observed again.
                viewModel.setDeleteResult(false)
                viewModel.loadAccounts()
                MessageLoader.showMessage(requireContext(), "manage.account.delete.success")
            }
        }
        viewModel.getAccountList().observe(viewLifecycleOwner) {
            // Empty list: the list and header are hidden and the footer shows the notice; the
            // adapter keeps its old items.
            if(it.isEmpty()) {
                updateContentView()
            } else {
                adapter.submitList(it)
            }
        }

        viewModel.loadAccounts()

        bindClickListeners()
    }

    fun bindClickListeners() {
        manageAccountSupportButton.setOnClickListener { onSupportClick() }
        verifyBankAccountButton.setOnClickListener { onVerifyBankClick() }
        manageBankAccountButton.setOnClickListener { onManageBankClick() }
    }

    private fun onSupportClick() {
        ActivityNavigator.startActivity(requireContext(), SupportNewActivity::class.java)
    }

    private fun onVerifyBankClick() {
        val intent = Intent(requireContext(), VerifyBankAccountActivity::class.java)
        intent.putExtra("isProfile", true)
        startActivity(intent)
    }

    // Opens the same verification screen, with the same profile extra, as the verify button.
    private fun onManageBankClick() {
        val intent = Intent(requireContext(), VerifyBankAccountActivity::class.java)
        intent.putExtra("isProfile", true)
        startActivity(intent)
    }

    private fun updateContentView() {
        binding.itemList.visibility = View.GONE
        binding.headerLayout.visibility = View.GONE
        binding.footerLayout.visibility = View.VISIBLE
        MessageLoader.setMessage(requireContext(), "manage.account.content2", binding.noticeText)
    }
}
