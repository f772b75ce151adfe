/*
 * View contract for the history screen, bound to HistoryPresenter through LoadCallback.
 */
package com.welrania.coinshot.view.history

import com.welrania.coinshot.comm.LoadCallback

interface HistoryView : LoadCallback<HistoryPresenter>
