/*
 * View contract: a LoadCallback whose onItem receives the presenter.
 */
package com.welrania.coinshot.view.mobile.invite

import com.welrania.coinshot.comm.LoadCallback

interface MobileInviteView : LoadCallback<MobileInvitePresenter>
