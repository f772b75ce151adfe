/*
 * Screen side of the promotion pair, supplying onItem and onStart2.
 */
package com.welrania.coinshot.view.mobile.join.promotion

import com.welrania.coinshot.comm.LoadCallback

interface PromotionScreen : LoadCallback<PromotionPresenter>
