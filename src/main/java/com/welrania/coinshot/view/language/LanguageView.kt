/*
 * Defines what the language presenter needs from its screen: a way to display the loaded
 * languages.
 */
package com.welrania.coinshot.view.language

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Language

/**
 * Language MVP View 계약.
 */
interface LanguageView : LoadCallback<LanguagePresenter> {

    fun showLanguages(list: List<Language>)
}
