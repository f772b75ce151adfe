package com.welrania.coinshot.comm;

/**
 * ApplicationComponent 통합 구현체 (non-final)
 */
public abstract class ApplicationComponentBase implements
	ApplicationInjector, // CoinShotApplication injection을 위해 필요
	dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
	dagger.hilt.internal.GeneratedComponent {
}
