package com.welrania.coinshot.view.international.history

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistoryHeader
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalHistoryTitle
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** 송금 내역 리스트에 관한 Presenter 구현부 */
class InternationalHistoryListPresenter(
    private val context: Context,
    private var view: InternationalHistoryView,
    private val service: RetrofitService
) : InternationalHistoryPresenter {

    private var disposable: Disposable? = null

    private var adapter: InternationalHistoryAdapter? = null

    /**
     * Shared with the adapter by reference, so rows show only after entries are added here and
     * notifyDataSetChanged runs.
     */
    private val historyItems: ArrayList<InternationalHistoryTitle> = arrayListOf()

    /**
     * Set in attachView. setupRecycler reads it, so no page may be grouped before attachView has
     * run.
     */
    private lateinit var historyRecycler: RecyclerView

    /** Presenter 생성시에 참조되는 View의 onItem() 함수를 실행한다. */
    init {
        view.onItem(this)

    }

    /** 송금 내역 리스트를 날짜별로 그룹화한다. */
    private fun groupByDate(list: List<InternationalHistoryList>) {
        /** 송금 내역을 key, 날짜를 value로 갖는 map을 구성한다. */
        if (list.isNotEmpty()){
            // LinkedHashMap keeps the server order of the items, which the header logic below
            // relies on. Items equal by equals() share one entry.
            val groupedMap: MutableMap<InternationalHistoryList, String> = LinkedHashMap()
            // Each date key is the first 10 characters of create_dt. A shorter string throws
            // StringIndexOutOfBoundsException.
            list.forEachIndexed { _, history ->
                val date = history.create_dt.substring(0, 10)
                groupedMap[history] = date
            }
            /** 만약 리스트가 비어있다면 RecyclerView를 설정해준다.*/
            if (historyItems.isEmpty()) {
                // This runs on the first page or after resetPage, while the list is empty. Later
                // pages reuse the same adapter.
                setupRecycler()
            }
            /** [historyItems]의 형식 : '날짜' 뒤에 해당 날짜의 송금 내역들이 이어진다. */
            /** 맨 앞 초기 '날짜'를 구성하기 위해 리스트의 첫 내역을 참조한다. */
            val presentDate = list[0].create_dt.substring(0, 10)
            /** [historyItems]에 맨 앞 '날짜'를 넣어준다. (이전 페이지의 마지막 날짜와 같으면 생략) */
            if ((historyItems.lastOrNull() as? InternationalHistoryList)?.create_dt?.substring(0, 10) != presentDate) {
                historyItems.add(InternationalHistoryHeader(presentDate))
            }
            /** prevDate : 비교에 쓰이는 전 날짜, 첫 순서는 presentDate의 값*/
            var prevDate = presentDate
            /** groupedMap의 key, 즉 송금 내역 리스트를 순서대로 순회하면서 날짜를 그룹으로 묶는다. */
            groupedMap.keys.forEach { history ->
                /** groupedMap에서 현재 송금 내역에 해당하는 할당된 날짜를 조회한다. */
                val groupedDate = groupedMap[history]!!
                /** 전 날짜가 groupedDate와 다를 경우, '날짜'를 추가해준다. */
                if (prevDate != groupedDate) {
                    /** 현재 송금 내역의 날짜로 변경(갱신)한다. */
                    prevDate = history.create_dt.substring(0, 10)
                    /** 현재 송금 내역의 날짜로 '날짜'를 삽입한다. */
                    historyItems.add(InternationalHistoryHeader(prevDate))
                }
                /** '송금 내역'을 historyItems에 추가한다. */
                historyItems.add(history)
            }
            /** 어댑터에 데이터 변경을 알린다. */
            adapter?.notifyDataSetChanged()
            // The dialog is shown after each appended page and closes itself after 500 ms.
            showLoadingDialog()
        }
    }

    /** RecyclerView를 설정한다. */
    private fun setupRecycler() {
        adapter = InternationalHistoryAdapter(historyItems, context)
        historyRecycler.layoutManager = LinearLayoutManager(context)
        historyRecycler.adapter = adapter
    }

    /** 송금 내역 리스트의 가져오기 에러 처리 */
    private fun logHistoryError(e: Throwable) {
        Logger.debug("get history list error : $e")

    }

    private fun showLoadingDialog(){
        // Handler() binds to the calling thread's looper. Here that is the main thread, because
        // results are observed there.
        val handler = Handler()
        val loadingDialog = LoadingDialog(context, R.style.DialogTransparent)
        loadingDialog.show()

        handler.postDelayed({
            dismissLoadingDialog(loadingDialog)

        }, 500)
    }

    private fun dismissLoadingDialog(loadingDialog: LoadingDialog) {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /** @params 설명 참고 : [InternationalHistoryPresenter].attachView() */
    override fun onResult(view: InternationalHistoryView) {
        this.view = view
        view.onStart2()
        // This must run before the first page is grouped, since setupRecycler uses this lateinit
        // field.
        historyRecycler = view.historyRecycler

    }

    /** @params 설명 참고 : [InternationalHistoryPresenter].detachView() */
    override fun detachView() {
        // Only the subscription from the latest loadPage is held here.
        disposable?.dispose()
    }

    /** @params 설명 참고 : [InternationalHistoryPresenter].resetPage() */
    override fun resetPage() {
        // resetPage 호출 시에 historyItems 데이터가 기존 쌓인 데이터가 있을 경우 지운다.
        historyItems.clear()
        adapter?.notifyDataSetChanged()
    }

    /** @params 설명 참고 : [InternationalHistoryPresenter].loadPage() */
    override fun loadPage(page: Int) {
        var list: List<InternationalHistoryList>? = null
        disposable =
            service.getInternationalHistoryList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    /** SUCCESS: get history list 성공 */
                    { response ->
                        list = response
                        Logger.debug("get history success : page = $page, list = $response")
                    },
                    /** ERROR: get history list 실패 */
                    { error ->
                        logHistoryError(error)
                    },
                    /** COMPLETE: get history list complete */
                    {
                        // Completion fires only after a successful emission, never after an error,
                        // so list holds the response here. Only page 1 shows the empty state.
                        // Later empty pages just hide it, and groupByDate ignores empty lists.
                        if (page == 1 && (list.isNullOrEmpty())) {
                            view.showEmptyState() // Empty State를 보여줌
                        } else {
                            view.hideEmptyState() // Empty State를 숨김
                            groupByDate(list!!)
                        }
                    }
                )
    }
}
