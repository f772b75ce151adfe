/*
 * Lists languages with a name and a flag image and switches the app to the one the user taps. A
 * tap stores the language code and a selected flag, then downloads that language's messages. The
 * response body and its X-UPDATE-DATE-MS header are kept until the download completes. The JSON
 * object then becomes Translation rows, which are written to the local database on an IO thread;
 * the update time is stored and the React Native main page opens. A loading dialog stays up from
 * the request until saving finishes, a step fails, or no body arrives.
 */
package com.welrania.coinshot.view.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.Translation
import com.welrania.coinshot.data.TranslationDatabase
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.reactnative.ReactNativeActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class LanguageAdapter(
        private val list: List<Language>,
        private val context: Context,
        private val service: RetrofitService
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Written by the download's onNext and read when saving, so it carries the header of the
     * latest response from one step to the next.
     */
    private var updateDate: String = ""


    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_choose_language, parent, false)
        return LanguageViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LanguageViewHolder) {
            val item = list[position]
            // 언어 제목 표시
            holder.titleView.text = item.name
            // 국기 이미지 표시
            Glide.with(context)
                .load(item.url)
                .into(holder.imageView)

            // Preferences are written before the download starts, so they already name the new
            // language even if fetching fails.
            holder.layout.setOnClickListener(fun(v: View){
                PreferenceKey.LANGUAGE_CODE.saveLanguageCode(context, item.code)
                PreferenceKey.LANGUAGE_SELECTED.putBoolean(context, "language", true)
                fetchTranslations(item.code)
            })
        }
    }

    // 해당 언어의 번역 메시지 리스트를 가져오는 함수
    private fun fetchTranslations(language: String) {
        // 응답을 받아올 변수
        val jsonObject: Ref.ObjectRef<JsonElement?> = Ref.ObjectRef()

        // 로딩바
        LoadingDialog.showDialog(context)

        // The body is only kept in onNext; parsing waits for onComplete, so it runs once after the
        // stream ends. On error the dialog closes, nothing is saved and no page opens.
        service.getMessages(language,0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                // response에서 heade에서 X-UPDATE-DATE-MS를 뽑아서 저장
                jsonObject.element = response.body()
                // Stored as text here and parsed with toLong only when the update time is saved.
                updateDate = response.headers().get("X-UPDATE-DATE-MS").toString()
            }, { throwable ->
                Logger.debug("json error : $throwable")
                LoadingDialog.dismissDialog()
            }, {
                // 응답을 List<Translation>으로 변환
                jsonObject.element?.let { data -> parseTranslations(data.asJsonObject, language) }
                    ?: LoadingDialog.dismissDialog()
            })
    }

    // JSON 객체의 키와 값으로 translationList 생성
    private fun parseTranslations(translations: JsonObject, language: String) {
        // Each key of the object becomes one row with its string value and the language. Every
        // value must be a JSON primitive for asString to read it.
        val keys = translations.keySet()
        val translationList: List<Translation> = keys.map { i ->
            Translation(i, translations.get(i).asString, language)
        }
        Logger.debug("language : $language, translationList size : ${translationList.size}")

        saveTranslations(translationList, language)
    }

    // DB에 번역 메시지 리스트 저장
    private fun saveTranslations(list: List<Translation>, language: String) {

        // fromCallable emits one list and then completes, so onNext records the time and closes
        // the dialog, and then onComplete opens the React Native page. After an error onComplete
        // is not called and the screen stays where it is.
        Observable.fromCallable { loadTranslationsFromDb(list) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ translationList ->
                // 언어별 업데이트 시간 저장 (only after the insert succeeds, so a failed insert is
                // requested again)
                PreferenceKey.TRANSLATION_UPDATE_TIME.saveLanguageTime(context, updateDate.toLong(), language)
                Logger.debug("dbList size : ${translationList.size}")
                LoadingDialog.dismissDialog()
            }, { error ->
                LoadingDialog.dismissDialog()
                Logger.debug("Error called! : $error")
            }, this::openReactNative)
    }

    // DB에 번역 메시지 리스트 저장
    //  DB에 번역 메시지 리스트 저장 + 저장한 값을 리턴(현재 saveTranslations의 람다로 설정 되있음)
    private fun loadTranslationsFromDb(translations: List<Translation>): List<Translation> {
        // Runs on the IO scheduler chosen in saveTranslations, which keeps database work off the
        // main thread.
        val db = TranslationDatabase.getInstance(context)!!
        val translationDao = db.getTranslationDao()
        translationDao.insert(translations)
        // The rows are read back after inserting; the caller uses the list only to log its size.
        return translationDao.getAll()
    }

    private fun openReactNative(){
        // Opens the Main page with an empty parameter map.
        val intent = ReactPageState.createIntent(context, ReactPage.Main, LinkedHashMap())
        ActivityNavigator.startPageWithIntent(context, ReactNativeActivity::class.java, intent)
    }

    // 항목의 뷰를 캐싱하는 뷰홀더 클래스
    class LanguageViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        /**
         * The views are looked up once per holder, so binding only sets the text, image and
         * listener.
         */
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        val imageView: ImageView = itemView.findViewById(R.id.iv_flag)
        val titleView: TextView = itemView.findViewById(R.id.tv_language_name)
    }
}
