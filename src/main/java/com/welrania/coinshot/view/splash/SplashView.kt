/*
 * Splash screen view that receives its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.splash

import com.welrania.coinshot.comm.LoadCallback

interface SplashView : LoadCallback<SplashPresenter>
