/*
 * Shows a list of events of one type. When observeViewModel runs, it attaches an EventAdapter and
 * spacing decoration to the recycler view. It then asks the view model to load a page for the
 * stored type and the saved language code, and forwards each list the view model publishes to the
 * adapter. The type lives in the fragment arguments.
 */
package com.welrania.coinshot.view.event.eventlist

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.RecyclerViewBinding
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.event.EventViewModel

class EventListFragment() :
    HiltEventListFragment<RecyclerViewBinding, EventViewModel>() {

    // Kept in the arguments, so a fragment that the system re-creates loads the same list.
    constructor(type: String) : this() { arguments = bundleOf("type" to type) }
    /**
     * Throws if the arguments or their "type" entry are absent, as with the no-argument
     * constructor alone.
     */
    private val type: String get() = requireArguments().getString("type")!!

    private val eventViewModel: EventViewModel by viewModels()
    override fun getViewModel() = eventViewModel

    /**
     * Only read here, so each load asks for page 1.
     */
    private var page = 1

    // region Live Data Observe
    private fun observeEvents(adapter: EventAdapter) {
        // Tied to the view lifecycle, so the observer is removed with the view and added again
        // when the view is re-created.
        eventViewModel.eventsLiveData.observe(viewLifecycleOwner) {
            Logger.debug("submit list : $it")
            adapter.submitList(it)
        }
    }

    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val layoutId: Int
        get() = R.layout.fragment_event_list

    override fun observeViewModel() {
        val adapter = EventAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(EventItemDecoration())
        eventViewModel.loadEvents(
            PreferenceKey.LANGUAGE_CODE.getLanguageCode(requireContext()) ?: "en",
            page,
            type
        )
        // Observing after the load call still works, because LiveData delivers its latest value to
        // a new observer.
        observeEvents(adapter)
    }
}
