/*
 * Screen contract; its callbacks come from LoadCallback typed on JoinNewNumberPresenter.
 */
package com.welrania.coinshot.view.mobile.join.newnum

import com.welrania.coinshot.comm.LoadCallback

interface JoinNewNumberView : LoadCallback<JoinNewNumberPresenter>
