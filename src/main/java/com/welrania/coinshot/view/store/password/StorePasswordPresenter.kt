package com.welrania.coinshot.view.store.password

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Presenter for the store PIN entry screen.
 */
interface StorePasswordPresenter : ValueCallback2<StorePasswordView> {

    /**
     * Disposes of pending requests.
     */
    fun dispose()

    /**
     * Called from the keypad's clear button; takes no digit.
     */
    fun clearInput()

    /**
     * Handles a key press on the keypad.
     *
     * @param key digit that was pressed
     */
    fun pressDigit(key: String)

    /**
     * Called from the keypad's submit button.
     */
    fun submitInput()
}
