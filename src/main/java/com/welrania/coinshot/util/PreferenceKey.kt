/*
 * Stores and reads app settings in SharedPreferences, using each enum constant's name as the key.
 * Most methods take a tag that names the preferences file, so the same constant can hold separate
 * values in different files. The language methods instead use the fixed files "lang" and
 * "languageList". Writes go through apply, so the disk write happens asynchronously, while reads
 * in the same process see the new value at once.
 */
package com.welrania.coinshot.util

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.welrania.coinshot.data.Language
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

enum class PreferenceKey {

    ACCESS_TOKEN, REFRESH_TOKEN, FCM_TOKEN, EXPIRE_TIME, ACCESS_TIME,
    LOCAL_TRANSFER_METHOD, IS_FIRST_COMPLETE,
    LANGUAGE_CODE, TRANSLATION_UPDATE_TIME,
    LOGIN_ID, LOGIN_METHOD, IS_FIRST_TRANSACTION,
    LANGUAGE_LIST, LANGUAGE_SELECTED, FAV_COUNTRY,
    PROVIDER, FACE_REGISTER,

    FACE_IDTYPE, VIP_POPUP_DATE, MARCH_POPUP_DATE, MVNO_POPUP_DATE, INVITE_CODE, INVITE_CODE_MVNO,
   UUID, PUSH_NAVIAGTE_SCREEN;

    /**
     * Each constant gets its own Gson instance, which serializes the language list in both
     * directions.
     */
    private val gson: Gson = GsonBuilder().create()

    fun putString(context: Context, tag: String, value: String?){
        // Mode 0 is MODE_PRIVATE, the same mode the getters use on the same tag.
        val shared = context.applicationContext.getSharedPreferences(tag, 0)
        val editor = shared.edit()

        // A null value removes the key, so a later getString with this tag returns its "" default.
        editor.putString(this.name, value)
        editor.apply()
    }

    fun putBoolean(context: Context, tag: String, value: Boolean){
        val shared = context.applicationContext.getSharedPreferences(tag, 0)
        val editor = shared.edit()

        editor.putBoolean(this.name, value)
        editor.apply()
    }

    fun putLong(context: Context, tag: String, value: Long){
        val shared = context.applicationContext.getSharedPreferences(tag, 0)
        val editor = shared.edit()

        editor.putLong(this.name, value)
        editor.apply()
    }

    fun putInt(context: Context, tag: String, value: Int){
        val shared = context.applicationContext.getSharedPreferences(tag, 0)
        val editor = shared.edit()

        editor.putInt(this.name, value)
        editor.apply()
    }

    fun saveLanguageCode(context: Context, value: String){
        // Pairs with the getString below that takes no tag, which reads this key from "lang" and
        // falls back to "en".
        val shared = context.applicationContext.getSharedPreferences("lang", MODE_PRIVATE)
        val editor = shared.edit()

        editor.putString(this.name, value)
        editor.apply()
    }

    // json형태의 문자열로 저장
    fun saveLanguageList(context: Context, value: List<Language>){
        val shared = context.applicationContext.getSharedPreferences("languageList", MODE_PRIVATE)
        val editor = shared.edit()

        // The key is fixed no matter which constant is called, so every constant reads and writes
        // the same stored list.
        editor.putString("languageList", gson.toJson(value))
        editor.apply()
    }

    // 번역받은 문자열 업데이트 시간 갱신
    fun saveLanguageTime(context: Context, time: Long, language: String){
        val shared = context.applicationContext.getSharedPreferences("lang", MODE_PRIVATE)
        val editor = shared.edit()
        // The key adds the language in upper case. TRANSLATION_UPDATE_TIME with "ko" becomes
        // TRANSLATION_UPDATE_TIME_KO, which getLanguageTime rebuilds the same way.
        editor.putLong(name + "_" + language.uppercase(Locale.getDefault()), time)
        editor.apply()
        Logger.debug("writeLanguageTime : $name" + "_" + language.uppercase(Locale.getDefault()) + " : " + time)
    }

    fun getString(context: Context): String?{
        val shared = context.applicationContext.getSharedPreferences("lang", MODE_PRIVATE)
        return shared.getString(this.name, "en")
    }

    // The names callers use for getString (language code).
    fun getLanguageCode(context: Context): String? = getString(context)
    fun getValue(context: Context): String? = getString(context)

    fun getString(context: Context, tag: String): String?{
        val shared = context.applicationContext.getSharedPreferences(tag, MODE_PRIVATE)
        return shared.getString(this.name, "")
    }

    /**
     * Nullable in type only: a missing key gives false here and 0 from getLong, never null.
     */
    fun getBoolean(context: Context, tag: String): Boolean?{
        val shared = context.applicationContext.getSharedPreferences(tag, MODE_PRIVATE)
        return shared.getBoolean(this.name, false)
    }

    fun getLong(context: Context, tag: String): Long?{
        val shared = context.applicationContext.getSharedPreferences(tag, MODE_PRIVATE)
        return shared.getLong(this.name, 0)
    }

    fun getInt(context: Context, tag: String): Int{
        val shared = context.applicationContext.getSharedPreferences(tag, MODE_PRIVATE)
        return shared.getInt(this.name, 0)
    }

    // json형태로 저장된 값 불러오기
    fun getLanguageList(context: Context): ArrayList<Language>{
        //역직렬화
        val shared = context.applicationContext.getSharedPreferences("languageList", MODE_PRIVATE)
        val getLanguageList = shared.getString("languageList", "")
        // Requires saveLanguageList to have run first, since the empty default is not a valid JSON
        // array and JSONArray throws JSONException on it.
        val jsonArray = JSONArray(getLanguageList)

        val jsonList: MutableList<JSONObject> = ArrayList()
        var results: MutableList<Language?> = ArrayList()

        for (i in 0 until jsonArray.length()) {
            jsonList.add(jsonArray.getJSONObject(i))
        }

        // Each org.json object is turned back into text and handed to Gson, which maps its fields
        // onto Language.
        for (i in jsonList.indices) {
            val json = JsonParser().parse(jsonList[i].toString())
            val obj = gson.fromJson(json, Language::class.java)
            results.add(obj)
        }

        // The cast holds because results was created as an ArrayList.
        Logger.debug("SharedPreference get language List : " + results as ArrayList<Language>)

        return results
    }

    fun getLanguageTime(context: Context, language: String): Long{
        val shared = context.applicationContext.getSharedPreferences("lang", MODE_PRIVATE)
        Logger.debug("getLanguageTime : $name" + "_" + language.uppercase(Locale.getDefault()) + " : " + shared.getLong(name + "_" + language.uppercase(Locale.getDefault()), 0))
        // Returns 0 when no time was saved for this language.
        return shared.getLong(name + "_" + language.uppercase(Locale.getDefault()), 0)
    }

    fun clear(context: Context, tag: String){
        // Removes every key in the tag's file, not only this constant's.
        val shared = context.applicationContext.getSharedPreferences(tag, MODE_PRIVATE)
        val editor = shared.edit()
        editor.clear()
        editor.apply()
    }
}
