/*
 * Callbacks a history presenter uses to toggle the empty-state message and reach the history list.
 */
package com.welrania.coinshot.view.international.history

import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.comm.LoadCallback

interface InternationalHistoryView: LoadCallback<InternationalHistoryPresenter> {
    fun showEmptyState()
    fun hideEmptyState()
    val historyRecycler: RecyclerView
}
