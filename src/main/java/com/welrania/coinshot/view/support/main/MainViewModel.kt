/*
 * Requests the support hotline for the given language as soon as the view model is created, and
 * publishes it through a LiveData. The repository call runs on the IO scheduler and results arrive
 * on the main thread. The subscription is kept in the inherited composite disposable. Errors are
 * only logged, so hotline then stays without a value.
 */
package com.welrania.coinshot.view.support.main

import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel(
    private val repository: ServiceRepository,
    private val language: String
) : BaseViewModel() {
    val hotline = MutableLiveData<SupportHotline>()

    init {
        loadSupportHotline()
    }

    private fun loadSupportHotline(){
        val disposable = repository.getSupportHotline(language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    onHotlineLoaded(it)
                },
                {
                    onHotlineError(it)

                }
            )
        outerCompositeDisposable.add(disposable)
    }

    private fun onHotlineLoaded(it: SupportHotline){
        Logger.debug("getHotline : $it")
        // setValue must be called on the main thread, which observeOn guarantees here.
        hotline.setValue(it)
    }

    private fun onHotlineError(it: Throwable){
        Logger.debug("getHotline error : $it")
    }
}
