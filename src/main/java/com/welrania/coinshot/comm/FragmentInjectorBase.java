package com.welrania.coinshot.comm;

import com.welrania.coinshot.view.branch.BranchFragmentComponent;
import com.welrania.coinshot.view.event.EventFragmentInjector;
import com.welrania.coinshot.view.event.detail.EventDetailFragmentInjector;
import com.welrania.coinshot.view.event.eventlist.EventListFragmentInjector;
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountFragmentInjector;
import com.welrania.coinshot.view.international.renew.complete.CompleteFragmentInjector;
import com.welrania.coinshot.view.international.renew.payment.PaymentFragmentInjector;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountFragmentInjector;
import com.welrania.coinshot.view.profile.account.info.ProfileChangeInfoFragmentInjector;
import com.welrania.coinshot.view.profile.account.webview.ManageAccountWebviewFragmentInjector;

/**
 * FragmentInjector 통합 구현체 (non-final)
 * - 모든 Fragment의 inject() 메소드를 하나로 통합
 */
public abstract class FragmentInjectorBase implements
	BranchFragmentComponent,
	EventFragmentInjector,
	EventDetailFragmentInjector,
	EventListFragmentInjector,
	InternationalAmountFragmentInjector,
	CompleteFragmentInjector,
	PaymentFragmentInjector,
	ProfileManageAccountFragmentInjector,
	ProfileChangeInfoFragmentInjector,
	ManageAccountWebviewFragmentInjector,
	dagger.hilt.android.components.FragmentComponent,
	dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
	dagger.hilt.internal.GeneratedComponent {
}
