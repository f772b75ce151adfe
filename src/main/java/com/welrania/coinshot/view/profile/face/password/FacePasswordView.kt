/*
 * Adds close to the inherited onItem and onStart2 hooks that the presenter calls.
 */
package com.welrania.coinshot.view.profile.face.password

import com.welrania.coinshot.comm.LoadCallback

interface FacePasswordView: LoadCallback<FacePasswordPresenter> {

    fun close()

}
