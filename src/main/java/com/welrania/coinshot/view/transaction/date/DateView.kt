/*
 * Date view: a LoadCallback over DatePresenter, adding nothing.
 */
package com.welrania.coinshot.view.transaction.date

import com.welrania.coinshot.comm.LoadCallback

interface DateView : LoadCallback<DatePresenter>
