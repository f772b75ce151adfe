/*
 * Guide screen view contract: a LoadCallback typed to the guide presenter.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import com.welrania.coinshot.comm.LoadCallback

interface FaceRegisterView: LoadCallback<FaceRegisterPresenter>
