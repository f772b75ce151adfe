/*
 * Screen side of the sign pair, supplying onItem and onStart2.
 */
package com.welrania.coinshot.view.mobile.join.sign

import com.welrania.coinshot.comm.LoadCallback

interface SignScreen : LoadCallback<SignPresenter>
