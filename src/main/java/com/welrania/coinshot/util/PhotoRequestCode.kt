package com.welrania.coinshot.util

/**
 * onActivityResult request code of the settings check RegisterSecondUploadActivity handles; it
 * differs from the camera (1, 3) and gallery (2) codes the photo screens use.
 */
object PhotoRequestCode {
    const val CHECK_SETTING = 1001
}
