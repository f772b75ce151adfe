/*
 * Presenter contract for the contact screen, adding nothing beyond ValueCallback2 of
 * ContactSecondView.
 */
package com.welrania.coinshot.view.local.contact.second

import com.welrania.coinshot.comm.ValueCallback2

interface ContactSecondPresenter: ValueCallback2<ContactSecondView>
