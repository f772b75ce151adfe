/*
 * View side of the plan preview; showPlans receives the plan list the presenter fetched.
 */
package com.welrania.coinshot.view.mobile.charge.preview

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName
import java.util.ArrayList

interface MobilePlanView : LoadCallback<MobilePlanPresenter> {
    fun showPlans(plans : ArrayList<CodeName>)
}
