/*
 * View contract for the capture screen, a LoadCallback of CameraPresenter.
 */
package com.welrania.coinshot.view.register.third.upload.camera

import com.welrania.coinshot.comm.LoadCallback

interface CameraView : LoadCallback<CameraPresenter>
