/*
 * Fetches branch lookup data from RetrofitService and passes it to a SupportBranchView. Each
 * request runs on the io scheduler and is observed on the Android main thread. The emitted item is
 * held in a local and handed to the view only on completion, so an error just logs. Construction
 * registers the presenter through view.onItem, and onResult swaps in a new view and then calls its
 * onStart2.
 */
package com.welrania.coinshot.view.support.branch

import android.content.Context
import com.welrania.coinshot.data.UzBranch
import com.welrania.coinshot.data.UzBranchHeader
import com.welrania.coinshot.data.UzBranchParent
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BranchPresenter(
    private val context: Context,
    private var view: SupportBranchView,
    private val service: RetrofitService
) : SupportBranchPresenter {
    /**
     * Holds only the latest request: each load method overwrites it, so dispose() cancels just the
     * most recent subscription.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun onResult(view: SupportBranchView) {
        this.view = view
        view.onStart2()
    }

    override fun loadCountries() {
        var countries: List<String>? = null
        disposable = service.getBranchCountry()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { countries = it; Logger.debug("get country list : $it") },
                { Logger.debug("get country list error : $it") },
                { view.showCountries(countries!!) })
    }

    override fun loadBranches(country: String, state: String) {
        var cities: List<UzBranch>? = null
        disposable = service.getBranchCity(country, state)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { cities = it },
                { Logger.debug("get cities error : $it") },
                { buildBranchList(cities!!) })
    }

    override fun loadCities(country: String) {
        var states: List<String>? = null
        disposable = service.getBranchState(country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { states = it; Logger.debug("get states : $it") },
                { Logger.debug("get states error : $it") },
                { view.showStates(states!!) })
    }

    private fun buildBranchList(cities: List<UzBranch>) {
        val array = ArrayList<UzBranchParent>()
        if (cities.isNotEmpty()) {
            // associate keeps insertion order, mapping each branch to its city; branches that are
            // equal as keys collapse into one entry.
            val nativeOrder = cities.associate { Pair(it, it.city) }
            var header = cities[0].city
            array.add(UzBranchHeader(header))
            for (item in nativeOrder.keys) {
                val townObj = nativeOrder[item]!!
                // A header is added whenever the city differs from the previous header, so A, A, B
                // gives header A, A1, A2, header B, B1. Non-adjacent cities such as A, B, A get a
                // repeated header. An empty input reaches the view as an empty list.
                if (header != townObj) {
                    header = item.city
                    array.add(UzBranchHeader(header))
                }
                array.add(item)
            }
        }
        view.showBranches(array)
    }
}
