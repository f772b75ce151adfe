/*
 * Terms screen view, whose onItem and onStart2 callbacks come from LoadCallback.
 */
package com.welrania.coinshot.view.local.conditions

import com.welrania.coinshot.comm.LoadCallback

interface ConditionsView : LoadCallback<ConditionsPresenter>
