/*
 * Fetches point history pages from RetrofitService on an IO thread and, on the main thread, turns
 * them into a flat list of date headers and points shown by PointHistoryAdapter. The points list
 * is shared with the adapter and refreshed through notifyDataSetChanged. The adapter is created on
 * the first non-empty page after the list was last emptied. onResult must run before any result
 * arrives, because it supplies the recycler the adapter is attached to.
 */
package com.welrania.coinshot.view.profile.point

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.Point
import com.welrania.coinshot.data.PointHeader
import com.welrania.coinshot.data.PointParent
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PointPresenterImpl(private val context: Context, private var view: PointView, private val service: RetrofitService) : PointPresenter {

    private lateinit var recycler: RecyclerView
    private lateinit var adapter: PointHistoryAdapter

    private var subscription: Disposable? = null
    private val points = arrayListOf<PointParent>()

    /**
     * Order matters here. onStart2 starts the page 1 request, and recycler is assigned right
     * after. Because results are delivered on the main thread after this call returns,
     * setupAdapter finds recycler already set.
     */
    override fun onResult(view: PointView) {
        this.view = view
        this.view.onStart2()
        this.recycler = view.getHistoryRecycler()
    }

    override fun loadHistory(page: Int) {
        var pointList: List<Point>? = null
        subscription = service.getPointList(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    pointList = it
                    Logger.log("get point info : $it")
                },
                {
                    Logger.log("get point info error : $it")
                },
                {
                    // Runs only when the stream completes. On error only the log above happens,
                    // and the list is left unchanged.
                    if (pointList!!.isNotEmpty()) {
                        // The balance is taken from the first entry of page 1 only.
                        if (page == 1) view.showBalance(pointList!![0].balance)
                        groupByDate(pointList!!)
                    }
                }
            )
    }

    // Appends the points to the history, inserting a date header whenever the day changes
    private fun groupByDate(list: List<Point>) {
        if (list.isNotEmpty()) {
            val map = linkedMapOf<Point, String>()
            for ((i, point) in list.withIndex()) {
                // The first ten characters of created_at serve as the day key; a shorter value
                // throws.
                map[point] = list[i].created_at.substring(0, 10)
            }
            if (points.isEmpty()) setupAdapter()
            var date = list[0].created_at.substring(0, 10)
            // No header when the last entry shown is of the same day, so a day split across pages
            // keeps one header.
            if ((points.lastOrNull() as? Point)?.created_at?.substring(0, 10) != date) points.add(PointHeader(date))
            for (point in map.keys) {
                val nextDate = map[point]!!
                if (date != nextDate) {
                    date = point.created_at.substring(0, 10)
                    points.add(PointHeader(date))
                }
                points.add(point)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun clearHistory() {
        // This empties the list and refreshes the adapter; the next non-empty page recreates it.
        points.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    init {
        this.view.onItem(this)
    }

    private fun setupAdapter() {
        adapter = PointHistoryAdapter(points, context)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }

}
