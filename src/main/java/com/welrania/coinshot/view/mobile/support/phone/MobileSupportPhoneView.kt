/*
 * Lets the support screen receive its presenter and start callback.
 */
package com.welrania.coinshot.view.mobile.support.phone

import com.welrania.coinshot.comm.LoadCallback

interface MobileSupportPhoneView: LoadCallback<MobileSupportPhonePresenter>
