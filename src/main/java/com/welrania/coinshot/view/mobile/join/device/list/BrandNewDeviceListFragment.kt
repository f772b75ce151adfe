/*
 * Shows the brand-new device list. The device list and the isMain flag travel in the fragment
 * arguments. Once the view is inflated, the titles are bound and a vertical RecyclerView gets an
 * MvnoDeviceAdapter over the list. The flag is not read here but is handed to the adapter, which
 * passes it on when a row opens a device's details.
 */
package com.welrania.coinshot.view.mobile.join.device.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoDevice
import com.welrania.coinshot.util.MessageLoader

/**
 * The no-argument constructor is the one the system uses when re-creating the fragment.
 */
class BrandNewDeviceListFragment() : Fragment() {

    // Kept in the arguments, so a fragment that the system re-creates shows the same devices.
    constructor(devices: ArrayList<MvnoDevice>?, isMain: Boolean) : this() {
        arguments = bundleOf("devices" to devices, "isMain" to isMain)
    }
    /**
     * Both getters read the arguments bundle again on each access, and requireArguments throws if
     * no arguments were set. A missing "devices" entry gives null and a missing "isMain" gives
     * false.
     */
    @Suppress("UNCHECKED_CAST")
    val devices get() = requireArguments().getSerializable("devices") as ArrayList<MvnoDevice>?
    val isMain get() = requireArguments().getBoolean("isMain")

    private val tracker = MessageLoader.DEFAULT


    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvNewDevices)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity().applicationContext)
        // With a null list no adapter is set, so the list stays empty. The second read of devices
        // goes back to the bundle, hence the !!.
        if (devices != null) {
            requireView().findViewById<RecyclerView>(R.id.rvNewDevices).adapter =
                MvnoDeviceAdapter(devices!!, requireActivity(),isMain)
        }
    }

    private fun bindTitles() {
        // The count suffix comes from the list size: three devices give "(3)" and a null list
        // gives "(null)".
        tracker.appendMessage(
            requireActivity().applicationContext, "mvno.phonelist.brandnew.title",
            requireView().findViewById(R.id.tvUsed), "(${devices?.size})"
        )
        tracker.setMessage(
            requireActivity().applicationContext, "mvno.phonelist.brandnew.banner",
            requireView().findViewById(R.id.tvBanner1)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView, so they can only run once onCreateView has returned the
        // view.
        bindTitles()
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mobile_device_new, container, false)
    }
}
