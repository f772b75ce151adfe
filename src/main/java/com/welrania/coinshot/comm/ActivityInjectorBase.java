package com.welrania.coinshot.comm;

import com.welrania.coinshot.view.branch.BranchOfflineActivityComponent;
import com.welrania.coinshot.view.event.EventActivityInjector;
import com.welrania.coinshot.view.international.renew.InternationalNewActivityInjector;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountActivityInjector;

/**
 * ActivityInjector 통합 구현체 (non-final)
 * - 모든 Activity의 inject() 메소드를 하나로 통합
 */
public abstract class ActivityInjectorBase implements
	BranchOfflineActivityComponent,
	EventActivityInjector,
	InternationalNewActivityInjector,
	ProfileManageAccountActivityInjector,
	dagger.hilt.android.components.ActivityComponent,
	dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
	dagger.hilt.internal.GeneratedComponent {
}
