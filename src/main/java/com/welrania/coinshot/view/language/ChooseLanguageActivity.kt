/*
 * Shows the available languages in a two-column grid. onCreate builds the presenter. onResume
 * passes the activity to presenter.onResult, which calls onStart2 and starts loadLanguages; the
 * presenter later calls showLanguages with the result. Selection and the translation download
 * happen in LanguageAdapter, and onDestroy disposes the pending request.
 */
package com.welrania.coinshot.view.language

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.RetrofitServiceProvider

import kotlinx.android.synthetic.main.activity_choose_language.*
import org.koin.android.ext.android.getKoin

class ChooseLanguageActivity : AppCompatActivity(), LanguageView {

    private lateinit var presenter: LanguagePresenter

    // RetrofitService 주입용 지연 초기화
    private val serviceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Used only for the presenter; the adapter gets its service from RetrofitServiceProvider
        // instead.
        getKoin().get<RetrofitService>()
    }

    override fun onStart2() {
        // Runs on every resume, so coming back to this screen requests the list again.
        presenter.loadLanguages()
    }

    override fun showLanguages(list: List<Language>) {
        // The layout manager and adapter are replaced on each load rather than updated.
        rv_languages.layoutManager = GridLayoutManager(this, 2)
        rv_languages.adapter = LanguageAdapter(list, this, RetrofitServiceProvider.get())
    }

    fun getPresenter(): LanguagePresenter {
        return presenter
    }

    override fun onItem(presenter: LanguagePresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 언어 선택 화면 레이아웃 연결
        setContentView(R.layout.activity_choose_language)
        onItem(LanguagePresenterImpl(this, this, serviceLazy.value))
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().dispose()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResult(this)
    }
}
