/*
 * Fetches the branch list for an id with the search query always null. No schedulers are applied,
 * so callers set the threads.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetBranchList(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<ArrayList<BranchItem>> {
        return repository.getBranchList(id, null)
    }
}
