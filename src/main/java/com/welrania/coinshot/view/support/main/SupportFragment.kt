/*
 * Renders the customer support screen from the hotline published by MainViewModel, which Koin
 * builds with the stored language code. onCreateView inflates the binding before registering the
 * observer, so binding is set before any callback runs. Each emission rebuilds the flag list,
 * business hours, phone and Facebook rows, and the click handlers for chat, FAQ and tutorial. The
 * active time type picks which hours are highlighted, and whether tapping the phone row dials or
 * shows an out-of-hours message.
 */
package com.welrania.coinshot.view.support.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.SupportCountryBinding
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import com.welrania.coinshot.view.support.faq.SupportFaqActivity
import com.welrania.coinshot.view.tutorial.main.TutorialMainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SupportFragment : Fragment() {

    private lateinit var binding: SupportCountryBinding
    /**
     * Used here only to show the out-of-hours message by its key.
     */
    private val eventTracker: MessageLoader.Companion = MessageLoader

    /**
     * The lazy delegate is first read in observeHotline, from onCreateView, when the fragment is
     * attached and requireContext() succeeds. The language code becomes the view model's
     * constructor argument.
     */
    private val viewModel: MainViewModel by viewModel {
        parametersOf(PreferenceKey.LANGUAGE_CODE.getValue(requireContext()))
    }

    /**
     * WEEKDAYS or WEEKENDS colors that row in the primary color, greys the other row and sets the
     * over-hours label to grey9. OUTSIDE greys both rows and turns the label red. Any other value
     * leaves the colors unchanged.
     */
    private fun updateHotlineStatusColor(type: String) {
        when (type) {
            "OUTSIDE" -> {
                binding.weekdayLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekdayTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekendLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekendTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.overBusinessHoursLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red_warn
                    )
                )
            }
            "WEEKDAYS" -> {
                binding.weekdayLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                binding.weekdayTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                binding.weekendLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekendTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.overBusinessHoursLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grey9
                    )
                )
            }
            "WEEKENDS" -> {
                binding.weekdayLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekdayTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey6))
                binding.weekendLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                binding.weekendTime.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                binding.overBusinessHoursLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grey9
                    )
                )
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun observeHotline() {
        // Using viewLifecycleOwner stops callbacks once the view is destroyed. A recreated view's
        // new observer receives the latest value again.
        viewModel.hotline.observe(viewLifecycleOwner) { supportHotline ->
            //flags start
            if (supportHotline.flags != null) {
                // A new adapter is made for each emission; a null flag list keeps whatever adapter
                // was set before.
                binding.flagRecycler.adapter = FlagAdapter(requireContext(), supportHotline.flags)
            }
            //flags end
            binding.weekdayTime.text =
                "${supportHotline.weekdays_start?.substring(0, 5)} - ${
                    supportHotline.weekdays_end?.substring(
                        0,
                        5
                    )
                }"
            // As in the weekday line, substring(0, 5) keeps the first five characters, so
            // "09:00:00" becomes "09:00". A null bound appears as the text null, and a value
            // shorter than five characters throws.
            binding.weekendTime.text =
                "${supportHotline.weekends_start?.substring(0, 5)} - ${
                    supportHotline.weekends_end?.substring(
                        0,
                        5
                    )
                }"

            // Skipped when the list is null or empty; only the first phone is
            // used.
            if (supportHotline.phones != null && supportHotline.phones.size > 0) {
                binding.phoneLayout.setOnClickListener {
                    // Outside business hours the tap only shows a message and does not dial.
                    if (supportHotline.active_time_type == "OUTSIDE") {
                        eventTracker.showMessage(requireContext(), "support.new.overBusinessHours")
                    } else {
                        // Strips dashes from the first phone's code, so "1800-123-456" gives
                        // "tel:1800123456". The substring covers the whole code, and a null code
                        // throws at tap time.
                        val hotline =
                            "tel:${supportHotline.phones[0].code!!.substring(0, supportHotline.phones[0].code!!.length).replace(
                                "-",
                                ""
                            )}"
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(hotline))
                        startActivity(intent)
                    }
                }
                binding.phoneLabel.text = supportHotline.phones[0].name
            }

            // Unlike the phone row, the Facebook row is hidden when there are no entries; the
            // first entry's url must be non-null when tapped.
            if (supportHotline.facebooks != null && supportHotline.facebooks.size > 0) {
                binding.fbLayout.setOnClickListener {
                    ActivityNavigator.openWeb(requireContext(), supportHotline.facebooks[0].url!!)
                }
                binding.fbLabel.text = supportHotline.facebooks[0].name
            } else {
                binding.fbLayout.visibility = View.GONE
            }

            // A null type keeps the colors from the layout or from an earlier emission.
            if (supportHotline.active_time_type != null) {
                updateHotlineStatusColor(supportHotline.active_time_type)
            }

            // These three handlers do not use the hotline data, but they are set only when a value
            // arrives, so the rows do nothing before the first successful load.
            binding.askLayout.setOnClickListener {
                // A stored access token that is neither empty nor null opens the chat. Otherwise
                // the login page is launched with no parameters.
                if (PreferenceKey.ACCESS_TOKEN.getString(
                        requireContext(),
                        "token"
                    ) != ""
                    && PreferenceKey.ACCESS_TOKEN.getString(requireContext(), "token") != null
                ) {
                    ActivityNavigator.startPage(requireContext(), SupportChatActivity::class.java)
                } else {
                    ReactPageState.launch(requireContext(), ReactPage.Login, LinkedHashMap())
                }
            }

            binding.faqLayout.setOnClickListener {
                ActivityNavigator.startPage(requireContext(), SupportFaqActivity::class.java)
            }

            binding.tutorialLayout.setOnClickListener {
                ActivityNavigator.startPage(requireContext(), TutorialMainActivity::class.java)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SupportCountryBinding.inflate(inflater, container, false)
        observeHotline()
        return binding.root
    }
}
