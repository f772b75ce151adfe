/*
 * View contract for email signup, receiving its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.signup.email

import com.welrania.coinshot.comm.LoadCallback

interface SignUpEmailView: LoadCallback<SignUpEmailPresenter>
