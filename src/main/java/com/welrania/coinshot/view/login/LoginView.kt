/*
 * A view that LoginPresenterImpl hands itself to through onItem.
 */
package com.welrania.coinshot.view.login

import com.welrania.coinshot.comm.LoadCallback

internal interface LoginView : LoadCallback<LoginPresenter>
