/*
 * View contract for the camera screen, typed to take a CameraPresenter.
 */
package com.welrania.coinshot.view.register.second.upload.camera

import com.welrania.coinshot.comm.LoadCallback

interface CameraView : LoadCallback<CameraPresenter>
