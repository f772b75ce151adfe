/*
 * View contract; onItem and onStart2 come from LoadCallback, and the activity implements them.
 */
package com.welrania.coinshot.view.mobile.support.call

import com.welrania.coinshot.comm.LoadCallback

interface MobileSupportCallView: LoadCallback<MobileSupportCallPresenter> {
}
