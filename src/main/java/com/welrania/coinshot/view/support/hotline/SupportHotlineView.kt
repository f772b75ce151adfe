/*
 * View contract; the activity implements its inherited onItem and onStart2 callbacks.
 */
package com.welrania.coinshot.view.support.hotline

import com.welrania.coinshot.comm.LoadCallback

interface SupportHotlineView : LoadCallback<SupportHotlinePresenter>
