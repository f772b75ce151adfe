package com.welrania.coinshot.comm;

/**
 * ActivityRetainedComponent 기반 클래스 (non-final)
 */
public abstract class ActivityRetainedComponentBase implements
	dagger.hilt.android.components.ActivityRetainedComponent,
	dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
	dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
	dagger.hilt.internal.GeneratedComponent {
}
