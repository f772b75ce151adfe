/*
 * Holds the nationality and ID-type choice lists for a sign-up step.
 */
package com.welrania.coinshot.data

data class SignupStep2 (
        val nationality: List<SpinnerData>,
        val type: List<IdType>,
        val triggers: Triggers?
) {
        /**
         * Both the triggers object and its only_camera flag may be null.
         */
        data class Triggers(
                val only_camera: Boolean?
        )
}
