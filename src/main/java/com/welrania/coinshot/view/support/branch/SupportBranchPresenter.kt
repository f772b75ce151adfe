/*
 * Loads countries, a country's cities and a city's branches for SupportBranchView; dispose
 * releases pending work.
 */
package com.welrania.coinshot.view.support.branch

import com.welrania.coinshot.comm.ValueCallback2

interface SupportBranchPresenter : ValueCallback2<SupportBranchView> {

    fun loadCountries()

    fun loadCities(country: String)

    fun loadBranches(country: String, city: String)

    fun dispose()
}
