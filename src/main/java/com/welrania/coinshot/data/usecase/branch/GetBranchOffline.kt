/*
 * Fetches offline branches for a language on the IO scheduler and delivers them on the main
 * thread. Because subscribeOn acts wherever it sits in the chain, putting observeOn first changes
 * nothing.
 */
package com.welrania.coinshot.data.usecase.branch

import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetBranchOffline(private val repository: ServiceRepository) {

    operator fun invoke(language: String): Observable<List<BranchOffline>> {
        return repository.getBranchOffline(language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }
}
