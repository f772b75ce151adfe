/*
 * Holds the LiveData state for an international recipient list screen: the current recipients, the
 * recipients marked for deletion, and whether a load is in progress.
 */
package com.welrania.coinshot.view.international.renew.recipient

import androidx.lifecycle.MutableLiveData

import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.usecase.international.DeleteRecipientList
import com.welrania.coinshot.data.usecase.international.GetInternationalRecipients

class InternationalRecipientViewModel(
    getRecipient: GetInternationalRecipients,
    deleteRecipientList: DeleteRecipientList
) : BaseViewModel() {
    private val recipients = MutableLiveData<List<Recipient>>()
    private val deletedRecipients = MutableLiveData<List<Recipient>>()
    /**
     * Starts as false, so observers see "not loading" before any request runs.
     */
    private val loading = MutableLiveData<Boolean>(false)
}
