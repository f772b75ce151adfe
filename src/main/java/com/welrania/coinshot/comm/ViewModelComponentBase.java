package com.welrania.coinshot.comm;

/**
 * ViewModelComponent 기반 클래스 (non-final)
 */
public abstract class ViewModelComponentBase implements
	dagger.hilt.android.components.ViewModelComponent,
	dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
	dagger.hilt.internal.GeneratedComponent {
}
