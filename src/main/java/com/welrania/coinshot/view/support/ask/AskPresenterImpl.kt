package com.welrania.coinshot.view.support.ask

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AskPresenterImpl(
    private val context: Context,
    private var view: AskView,
    private val service: RetrofitService,
) : AskPresenter {
    // 네트워크 작업을 위한 dispose
    var disposable: Disposable? = null
        private set

    // 리스트 처리를 위한 어댑터
    private var adapter: QnaAdapter? = null

    private val qnaList = ArrayList<Qna>()

    init {
        view.onItem(this)
    }

    /**
     * Rebinds the view and triggers its per-resume setup through onStart2.
     */
    override fun onResult(view: AskView) {
        this.view = view
        view.onStart2()
    }

    /**
     * 문의내역 페이지 받아오기
     * @param page 불러올 페이지
     **/
    override fun loadPage(page: Int) {
        // This local shadows the qnaList field. It only carries the received page from onNext to
        // the completion callback.
        var qnaList: List<Qna>? = null

        disposable = service.getQna(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list: List<Qna>? ->
                    qnaList = list
                    Logger.debug("get Qna list page = $page : $list")
                },
                { error: Throwable ->
                    logError(error)
                    if (page == 1) view.showEmpty()
                },
                {
                    // 결과 처리
                    handleResult(
                        page = page,
                        qnaList = qnaList
                    )
                }
            )
    }

    /**
     * 네트워크 작업 해제
     **/
    override fun dispose() {
        disposable?.dispose()
    }

    override fun clear() {
        qnaList.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * 에러 로깅
     * @param error 에러
     **/
    private fun logError(error: Throwable) {
        Logger.debug("get Qna list error : $error")
    }

    /**
     * 로딩 데이터 처리
     * @param page 불림 페이지
     * @param qnaList 문의내역 리스트
     **/
    private fun handleResult(
        page: Int,
        qnaList: List<Qna>?
    ) {
        // The empty view appears only when the first page has no items. An empty later page
        // changes nothing, because appendItems ignores empty content.
        if (page == 1 && (qnaList == null || qnaList.isEmpty()))
            view.showEmpty()
        else {
            view.showList()
            appendItems(qnaList!!)
        }
    }

    /**
     * 리스트에 데이터 추가
     * @param content 컨텐츠 리스트
     **/
    private fun appendItems(content: List<Qna>) {
        if (content.isNotEmpty()) {
            // 처음 받아오면 리스트 그리기
            if (qnaList.isEmpty()) setupList()

            for (item in content) {
                qnaList.add(item)
            }
            // 로딩 갯수에 따라서 달라 질 수 있는 것 전부 새로고침
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 리스트 화면에 붙이기
     **/
    private fun setupList() {
        val recycler = view.getProblemRecycler()
        recycler.visibility = View.VISIBLE
        recycler.layoutManager = LinearLayoutManager(context)
        // The adapter gets the field list itself, not a copy, so later additions reach it.
        adapter = QnaAdapter(qnaList, context)
        recycler.adapter = adapter
    }

}
