/*
 * Shows one event's image and, when the apply button is tapped, hands the event's link to
 * DeepLinkRouter. Both values come from the navigation arguments, and the view model is only
 * created and returned through getViewModel.
 */
package com.welrania.coinshot.view.event.detail

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.ApplyImageBinding
import com.welrania.coinshot.util.DeepLinkRouter
import com.welrania.coinshot.view.event.EventViewModel

class EventDetailFragment : HiltEventDetailFragment<ApplyImageBinding, EventViewModel>() {

    private val eventViewModel: EventViewModel by viewModels()
    override fun getViewModel() = eventViewModel

    /**
     * navArgs builds this lazily from the fragment's arguments bundle on first access, so the
     * fromBundle checks run at that point.
     */
    private val args: EventDetailFragmentArgs by navArgs()

    private fun shareLink(view: View) {
        val context = requireContext()
        DeepLinkRouter.route(context, args.link)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val layoutId: Int
        get() = R.layout.fragment_event_detail

    override fun observeViewModel() {
        // The image comes straight from the arguments rather than from the view model.
        binding.setImageUrl(args.image)
        binding.applyButton.setOnClickListener {
            shareLink(it)
        }
    }

}
