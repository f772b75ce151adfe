package com.welrania.coinshot.view.store.password

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

/**
 * Screen that renders a numeric input field for users to enter their pin.
 */
interface StorePasswordView : LoadCallback<StorePasswordPresenter> {

    /**
     * Message passed in the launching intent.
     *
     * @return String
     */
    val message: String

    /**
     * Id passed in the launching intent.
     *
     * @return String
     */
    val id: String

    /**
     * Phone number passed in the launching intent.
     *
     * @return String
     */
    val phone: String

    /**
     * Count passed in the launching intent.
     *
     * @return Int
     */
    val count: Int

    /**
     * Get the first digit of the pin number.
     *
     * @return TextView
     */
    val pwd1: TextView

    /**
     * Get the second digit of the pin number.
     *
     * @return TextView
     */
    val pwd2: TextView

    /**
     * Get the third digit of the pin number.
     *
     * @return TextView
     */
    val pwd3: TextView

    /**
     * Get the fourth digit of the pin number.
     *
     * @return TextView
     */
    val pwd4: TextView

    /**
     * Get the fifth digit of the pin number.
     *
     * @return TextView
     */
    val pwd5: TextView

    /**
     * Get the sixth digit of the pin number.
     *
     * @return TextView
     */
    val pwd6: TextView

    /**
     * Get the layout for the first digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder1: RelativeLayout

    /**
     * Get the layout for the second digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder2: RelativeLayout

    /**
     * Get the layout for the third digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder3: RelativeLayout

    /**
     * Get the layout for the fourth digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder4: RelativeLayout

    /**
     * Get the layout for the fifth digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder5: RelativeLayout

    /**
     * Get the layout for the sixth digit in the pin number.
     *
     * @return RelativeLayout
     */
    val pwdUnder6: RelativeLayout
}
