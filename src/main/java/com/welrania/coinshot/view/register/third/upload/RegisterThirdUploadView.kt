/*
 * Lets the upload screen receive its presenter and setup call through LoadCallback.
 */
package com.welrania.coinshot.view.register.third.upload

import com.welrania.coinshot.comm.LoadCallback

interface RegisterThirdUploadView : LoadCallback<RegisterThirdUploadPresenter>
