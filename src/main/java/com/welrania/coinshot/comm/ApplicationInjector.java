/*
 * Declares the one injection entry point for the application object.
 */
package com.welrania.coinshot.comm;

public interface ApplicationInjector {
	void inject(CoinShotApplication application);
}
