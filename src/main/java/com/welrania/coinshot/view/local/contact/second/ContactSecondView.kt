/*
 * View contract for the contact screen, adding nothing beyond LoadCallback of
 * ContactSecondPresenter.
 */
package com.welrania.coinshot.view.local.contact.second

import com.welrania.coinshot.comm.LoadCallback

interface ContactSecondView: LoadCallback<ContactSecondPresenter> {

}
