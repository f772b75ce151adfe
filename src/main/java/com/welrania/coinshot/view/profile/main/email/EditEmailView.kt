/*
 * View side of the email edit screen, receiving its presenter.
 */
package com.welrania.coinshot.view.profile.main.email

import com.welrania.coinshot.comm.LoadCallback

interface EditEmailView : LoadCallback<EditEmailPresenter>
