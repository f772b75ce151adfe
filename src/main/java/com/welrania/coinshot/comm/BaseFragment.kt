/*
 * Fragment base that inflates a data-binding layout and mirrors the view model's network state in
 * one loading dialog. Loading shows the dialog, and every other state hides it; Error also passes
 * any error to ErrorHandler. Subclasses supply layoutId and getViewModel and add their own
 * observers in observeViewModel, which runs after the network-state observer is attached.
 */
package com.welrania.coinshot.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.welrania.coinshot.R
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.CommonUtil
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import org.koin.android.ext.android.inject

abstract class BaseFragment<T : ViewDataBinding, S : BaseViewModel> : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: T
    private var loadingDialog: LoadingDialog? = null
    val commonUtil = CommonUtil

    private val retrofitService: RetrofitService by inject()

    abstract val layoutId: Int
    abstract fun getViewModel(): S

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, viewGroup, false)
        // Ties binding expressions to the view's lifecycle, so LiveData updates stop when the view
        // is destroyed even if the fragment remains.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val data = getViewModel().liveNetworkState
        // Observing with viewLifecycleOwner gives a recreated view a fresh observer instead of
        // stacking duplicate observers.
        data.observe(viewLifecycleOwner, Observer { networkState: NetworkState ->
            when (networkState) {
                is NetworkState.Success -> {
                    hideLoadingDialog()
                }
                is NetworkState.Loading -> {
                    showLoadingDialog()
                }
                is NetworkState.Error -> {
                    hideLoadingDialog()
                    networkState.error?.let { error ->
                        ErrorHandler.showErrorMessage(requireContext(), error)
                    }
                    Logger.debug("error occurred: $networkState")
                }
                is NetworkState.AutoDebitError -> {
                    hideLoadingDialog()
                }
                is NetworkState.InternationalError -> {
                    hideLoadingDialog()
                }
            }
        })
        observeViewModel()
    }

    override fun onDestroyView() {
        // Dismissing here keeps a dialog shown during Loading from staying open after the view is
        // torn down.
        hideLoadingDialog()
        super.onDestroyView()
    }

    private fun showLoadingDialog() {
        // The dialog is created once and reused; hideLoadingDialog only dismisses it, so the next
        // Loading state shows the same instance again.
        loadingDialog?.let {
            if (!it.isShowing) it.show()
        } ?: kotlin.run {
            loadingDialog = LoadingDialog(requireContext(), R.style.DialogTransparent)
            loadingDialog?.show()
        }
    }

    fun hideLoadingDialog() {
        loadingDialog?.let {
            it.dismiss()
        }
    }

    abstract fun observeViewModel()
}
