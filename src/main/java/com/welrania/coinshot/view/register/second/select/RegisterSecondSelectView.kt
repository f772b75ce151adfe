/*
 * Screen side of ID type selection: receives its presenter and the fetched list.
 */
package com.welrania.coinshot.view.register.second.select

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.IdType

interface RegisterSecondSelectView : LoadCallback<RegisterSecondSelectPresenter> {
    fun showIdTypes(idTypes : List<IdType>)
}
