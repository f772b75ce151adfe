/*
 * Declares no methods; onItem and onStart2 come from LoadCallback.
 */
package com.welrania.coinshot.view.signup

import com.welrania.coinshot.comm.LoadCallback

interface SignUpView : LoadCallback<SignUpPresenter> {
	// no method.
}
