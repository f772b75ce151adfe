/*
 * Wires the app's dependency graph by hand as five nested levels: root, retained, activity,
 * fragment and view-model components. The root memoizes the Retrofit service and repository. Each
 * retained component holds a lifecycle. Activity and fragment components hand out builders and a
 * view-model factory. Each view-model component builds use-case providers on top of the root's
 * repository. Control flows down through builders, from the root's retained builder to the
 * activity builder, then the fragment builder, and finally a view-model builder that needs a
 * SavedStateHandle. The root reference is passed down each step so view-model components can reach
 * serviceRepositoryProvider.
 */
package com.welrania.coinshot.comm;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.welrania.coinshot.di.ApiServiceProvider;
import com.welrania.coinshot.di.RetrofitServiceFactory;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.data.repository.ServiceRepository;
import com.welrania.coinshot.data.repository.ServiceRepository_Factory;
import com.welrania.coinshot.data.usecase.autodebit.GetAutoDebitInfo;
import com.welrania.coinshot.data.usecase.autodebit.GetAutoDebitInfo_Factory;
import com.welrania.coinshot.data.usecase.branch.GetBranchOffline;
import com.welrania.coinshot.data.usecase.branch.GetBranchOffline_Factory;
import com.welrania.coinshot.data.usecase.event.GetEvents;
import com.welrania.coinshot.data.usecase.event.GetEvents_Factory;
import com.welrania.coinshot.data.usecase.international.DeleteInternationalBookmark;
import com.welrania.coinshot.data.usecase.international.DeleteInternationalBookmark_Factory;
import com.welrania.coinshot.data.usecase.international.DeleteRecipientList;
import com.welrania.coinshot.data.usecase.international.DeleteRecipientList_Factory;
import com.welrania.coinshot.data.usecase.international.GetBranchList;
import com.welrania.coinshot.data.usecase.international.GetBranchList_Factory;
import com.welrania.coinshot.data.usecase.international.GetCheckHasBranch;
import com.welrania.coinshot.data.usecase.international.GetCheckHasBranch_Factory;
import com.welrania.coinshot.data.usecase.international.GetCheckHasRelation;
import com.welrania.coinshot.data.usecase.international.GetCheckHasRelation_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalBankList;
import com.welrania.coinshot.data.usecase.international.GetInternationalBankList_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalBookmark;
import com.welrania.coinshot.data.usecase.international.GetInternationalBookmark_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalCountries;
import com.welrania.coinshot.data.usecase.international.GetInternationalCountries_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalHistoryDetail;
import com.welrania.coinshot.data.usecase.international.GetInternationalHistoryDetail_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalMethods;
import com.welrania.coinshot.data.usecase.international.GetInternationalMethods_Factory;
import com.welrania.coinshot.data.usecase.international.GetInternationalRecipients;
import com.welrania.coinshot.data.usecase.international.GetInternationalRecipients_Factory;
import com.welrania.coinshot.data.usecase.international.GetRelationList;
import com.welrania.coinshot.data.usecase.international.GetRelationList_Factory;
import com.welrania.coinshot.data.usecase.international.GetRemittanceFormat;
import com.welrania.coinshot.data.usecase.international.GetRemittanceFormat_Factory;
import com.welrania.coinshot.data.usecase.international.GetRemittanceNotice;
import com.welrania.coinshot.data.usecase.international.GetRemittanceNotice_Factory;
import com.welrania.coinshot.data.usecase.international.GetTransactionMethod;
import com.welrania.coinshot.data.usecase.international.GetTransactionMethod_Factory;
import com.welrania.coinshot.data.usecase.international.PostInternationalBookmark;
import com.welrania.coinshot.data.usecase.international.PostInternationalBookmark_Factory;
import com.welrania.coinshot.data.usecase.international.PostRecipient;
import com.welrania.coinshot.data.usecase.international.PostRecipient_Factory;
import com.welrania.coinshot.data.usecase.international.PostTransaction;
import com.welrania.coinshot.data.usecase.international.PostTransaction_Factory;
import com.welrania.coinshot.data.usecase.international.PutCalculateAmount;
import com.welrania.coinshot.data.usecase.international.PutCalculateAmount_Factory;
import com.welrania.coinshot.data.usecase.international.PutCheckInternationalWallet;
import com.welrania.coinshot.data.usecase.international.PutCheckInternationalWallet_Factory;
import com.welrania.coinshot.data.usecase.international.PutPurpose;
import com.welrania.coinshot.data.usecase.international.PutPurpose_Factory;
import com.welrania.coinshot.data.usecase.international.PutRecipient;
import com.welrania.coinshot.data.usecase.international.PutRecipient_Factory;
import com.welrania.coinshot.data.usecase.international.PutTransactionMethod;
import com.welrania.coinshot.data.usecase.international.PutTransactionMethod_Factory;
import com.welrania.coinshot.data.usecase.user.GetUserProfile;
import com.welrania.coinshot.data.usecase.user.GetUserProfile_Factory;
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo;
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo_Factory;
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount;
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount_Factory;
import com.welrania.coinshot.view.branch.BranchFragment;
import com.welrania.coinshot.view.branch.BranchOfflineActivity;
import com.welrania.coinshot.view.branch.BranchViewModel;
import com.welrania.coinshot.view.branch.BranchViewModelClassNameProvider;
import com.welrania.coinshot.view.branch.BranchViewModelFactory;
import com.welrania.coinshot.view.event.EventActivity;
import com.welrania.coinshot.view.event.EventFragment;
import com.welrania.coinshot.view.event.EventViewModel;
import com.welrania.coinshot.view.event.EventViewModelClassNameProvider;
import com.welrania.coinshot.view.event.EventViewModelFactory;
import com.welrania.coinshot.view.event.detail.EventDetailFragment;
import com.welrania.coinshot.view.event.eventlist.EventListFragment;
import com.welrania.coinshot.view.international.renew.InternationalNewActivity;
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountFragment;
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountViewModel;
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountViewModelFactory;
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountViewModelClassNameProvider;
import com.welrania.coinshot.view.international.renew.complete.InternationalCompleteFragment;
import com.welrania.coinshot.view.international.renew.complete.InternationalCompleteViewModel;
import com.welrania.coinshot.view.international.renew.complete.InternationalCompleteViewModelFactory;
import com.welrania.coinshot.view.international.renew.complete.InternationalCompleteViewModelKeyProvider;
import com.welrania.coinshot.view.international.renew.country.InternationalCountryViewModel;
import com.welrania.coinshot.view.international.renew.payment.InternationalPaymentFragment;
import com.welrania.coinshot.view.international.renew.payment.InternationalPaymentViewModel;
import com.welrania.coinshot.view.international.renew.payment.InternationalPaymentViewModelFactory;
import com.welrania.coinshot.view.international.renew.payment.InternationalPaymentViewModelKeyProvider;
import com.welrania.coinshot.view.international.renew.recipient.InternationalRecipientViewModel;
import com.welrania.coinshot.view.international.renew.recipient.InternationalRecipientViewModelFactory;
import com.welrania.coinshot.view.international.renew.recipient.InternationalRecipientViewModelKeyProvider;
import com.welrania.coinshot.view.international.renew.recipient.detail.InternationalRecipientDetailViewModel;
import com.welrania.coinshot.view.international.renew.recipient.detail.InternationalRecipientDetailViewModelFactory;
import com.welrania.coinshot.view.international.renew.recipient.detail.InternationalRecipientDetailViewModelKey;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountActivity;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountFragment;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModel;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModelFactory;
import com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModelKey;
import com.welrania.coinshot.view.profile.account.info.ProfileChangeInfoFragment;
import com.welrania.coinshot.view.profile.account.webview.ManageAccountWebviewFragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root component and the only level whose providers are memoized, so every view-model component
 * built beneath one root receives the same ServiceRepository instance.
 */
public final class DaggerAppComponent extends ApplicationComponentBase {
	/**
	 * Handed to the retained-component builder; it equals this, so every child built from it
	 * points back to this same root.
	 */
	private final DaggerAppComponent self = this;
	/**
	 * Set only in initialize, so it stays null until the constructor finishes; being wrapped in
	 * DoubleCheck, it returns the same RetrofitService on every get.
	 */
	private Provider<RetrofitService> retrofitServiceProvider;
	/**
	 * Read by ViewModelCImpl.initialize through the root reference; every use-case factory and the
	 * profile view-model factory take this one memoized provider, so all of them share one
	 * repository per root.
	 */
	private Provider<ServiceRepository> serviceRepositoryProvider;
	/**
	 * Used only as the context input of the Retrofit service factory in initialize, and not
	 * wrapped in DoubleCheck.
	 */
	private Provider<Context> contextProvider;
	/**
	 * Kept after construction because ActivityCImpl.getViewModelFactory reads it through the root
	 * reference to obtain the Application.
	 */
	private final ApplicationContextModule applicationContextModule;
	/**
	 * Private, so AppComponentBuilder.build is the only way to create a root.
	 */
	private DaggerAppComponent(ApplicationContextModule applicationContextModuleParam,
		ApiServiceProvider apiServiceProviderParam) {
		this.applicationContextModule = applicationContextModuleParam;
		initialize(applicationContextModuleParam, apiServiceProviderParam);
	}
	/**
	 * Each call returns an independent builder that starts with no module set.
	 */
	public static AppComponentBuilder builder() {
		return new AppComponentBuilder();
	}
	/**
	 * Builds the three root providers in dependency order: context, then the Retrofit service from
	 * the API module and context, then the repository from the Retrofit service. Swapping steps
	 * would hand a factory a field that is still null.
	 */
	private void initialize(final ApplicationContextModule
		applicationContextModuleParam, final ApiServiceProvider apiServiceProviderParam) {
		this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam);
		// DoubleCheck memoizes, so the first get creates the RetrofitService and later gets, from
		// any thread, return that same instance.
		this.retrofitServiceProvider = DoubleCheck.provider(RetrofitServiceFactory.create(apiServiceProviderParam, contextProvider));
		this.serviceRepositoryProvider = DoubleCheck.provider(ServiceRepository_Factory.create(retrofitServiceProvider));
	}
	/**
	 * Empty body, so the call made from CoinShotHiltApplication.onCreate sets nothing on the
	 * application.
	 */
	@Override
	public void inject(final CoinShotApplication application) {
	}
	@Override
	public ActivityRetainedComponentBuilder retainedComponentBuilder() {
		// Returns a fresh builder on each call.
		return new ActivityRetainedCBuilder(this.self);
	}
	/**
	 * Takes no inputs, so build has no requirement to check and can be called at once.
	 */
	private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
		private final DaggerAppComponent appCImpl;
		private ActivityRetainedCBuilder(DaggerAppComponent daggerAppComponent) {
			this.appCImpl = daggerAppComponent;
		}
		@Override
		public ActivityRetainedComponentBase build() {
			// Example: calling build twice on one builder gives two retained components, each with
			// its own lifecycle provider.
			return new ActivityRetainedCImpl(this.appCImpl);
		}
	}
	/**
	 * Middle level between root and activity components; it keeps the root for its children and
	 * passes itself as the retained component each activity builder records.
	 */
	private static final class ActivityRetainedCImpl
		extends ActivityRetainedComponentBase {
		private final DaggerAppComponent appCImpl;
		private final ActivityRetainedCImpl self = this;
		/**
		 * Raw Provider, hence the cast in getActivityRetainedLifecycle.
		 */
		private Provider activityRetainedLifecycleProvider;
		private ActivityRetainedCImpl(DaggerAppComponent
			daggerAppComponent) {
			this.appCImpl = daggerAppComponent;
			initialize();
		}
		/**
		 * The lifecycle provider is created once per retained component. Every call to getActivityRetainedLifecycle()
		 * therefore reads the same stored provider.
		 */
		private void initialize() {
			this.activityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_Lifecycle_Factory.create());
		}
		@Override
		public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
			// The cast is needed because the field is raw; a mismatched factory would fail here
			// with a ClassCastException rather than when the graph is wired.
			return (ActivityRetainedLifecycle)
				activityRetainedLifecycleProvider.get();
		}
		@Override
		public ActivityComponentBuilder activityComponentBuilder() {
			// Each call gives a new builder carrying both the root and this retained component, so
			// activities built from it share its lifecycle provider.
			return new ActivityCBuilder(this.appCImpl, this.self);
		}
	}
	/**
	 * activity must be called before build. The field starts null, and build passes it to
	 * Preconditions.checkBuilderRequirement together with Activity.class before building.
	 */
	private static final class ActivityCBuilder implements ActivityComponentBuilder {
		private final DaggerAppComponent appCImpl;
		private final ActivityRetainedCImpl activityRetainedCImpl;
		/**
		 * Stays null until activity() is called.
		 */
		private Activity activity;
		private ActivityCBuilder(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl) {
			this.appCImpl = daggerAppComponent;
			this.activityRetainedCImpl = activityRetainedCImpl;
		}
		@Override
		public ActivityCBuilder activity(final Activity activityParam) {
			// Rejects null at once with a NullPointerException, so a null activity fails at the
			// setter rather than later at build.
			Preconditions.checkNotNull(activityParam);
			this.activity = activityParam;
			return this;
		}
		@Override
		public ActivityInjectorBase build() {
			Preconditions.checkBuilderRequirement(activity, Activity.class);
			// Every build creates a new ActivityCImpl, even when called twice on the same builder.
			return new ActivityCImpl(this.appCImpl, this.activityRetainedCImpl, this.activity);
		}
	}
	/**
	 * Activity-level component; its inject methods have empty bodies, so its outputs are fragment
	 * builders and the view-model factory, both reusing the stored root and retained component.
	 */
	private static final class ActivityCImpl
		extends ActivityInjectorBase {
		private final DaggerAppComponent appCImpl;
		private final ActivityRetainedCImpl activityRetainedCImpl;
		private final ActivityCImpl self = this;
		private ActivityCImpl(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl, final Activity activityParam) {
			this.appCImpl = daggerAppComponent;
			this.activityRetainedCImpl = activityRetainedCImpl;
		}
		/**
		 * Empty body, like the other three activity inject methods, so injection leaves the
		 * activity's fields as they were.
		 */
		@Override
		public void inject(final EventActivity eventActivityParam) {
		}
		@Override
		public void injectBranchOfflineActivity(final BranchOfflineActivity branchOfflineActivityParam) {
		}
		@Override
		public void inject(final ProfileManageAccountActivity profileManageAccountActivityParam) {
		}
		@Override
		public void inject(final InternationalNewActivity internationalNewActivityParam) {
		}
		@Override
		public FragmentComponentBuilder fragmentComponentBuilder() {
			// Passes all three levels so the resulting FragmentCImpl can reach this activity
			// component's view-model factory.
			return new FragmentCBuilder(this.appCImpl, this.activityRetainedCImpl, this.self);
		}
		/**
		 * A new factory is assembled on every call. It combines the application context taken from
		 * the root component's module, the view-model key set, and a new ViewModelCBuilder bound
		 * to this activity's retained component. FragmentCImpl.getHiltInternalFactoryFactory delegates here, so fragments use
		 * the same key set as their activity.
		 */
		public DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory() {
			// Example: an activity and two of its fragments each asking for a factory make three
			// calls and get three factories, each with its own ViewModelCBuilder but all bound to
			// the same retained component.
			return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.appCImpl.applicationContextModule), this.getViewModelKeys(),
				new ViewModelCBuilder(this.appCImpl, this.activityRetainedCImpl));
		}
		/**
		 * Nine keys, matching the nine entries in ViewModelCImpl.getHiltViewModelMap and the size passed to SetBuilder.newSetBuilder.
		 * Adding a view model means adding its key here, its provider in
		 * ViewModelCImpl.initialize, and its entry in ViewModelCImpl.getHiltViewModelMap. Otherwise the key set and
		 * the provider map no longer name the same view models.
		 */
		public Set<String> getViewModelKeys() {
			{
				final SetBuilder<String> builder =
					SetBuilder.newSetBuilder(9);
				// Each key comes from a helper per view model; because the result is a Set, two
				// helpers returning the same string would collapse into one key.
				builder.add(BranchViewModelClassNameProvider.getClassName());
				builder.add(EventViewModelClassNameProvider.provide());
				builder.add(InternationalAmountViewModelClassNameProvider.provide());
				builder.add(InternationalCompleteViewModelKeyProvider.getKey());
				builder.add(com.welrania.coinshot.view.international.renew.country.InternationalCountryViewModelKeyProvider.getKey());
				builder.add(InternationalPaymentViewModelKeyProvider.getKey());
				builder.add(InternationalRecipientDetailViewModelKey.getKey());
				builder.add(InternationalRecipientViewModelKeyProvider.getKey());
				builder.add(ProfileManageAccountViewModelKey.getKey());
				// The set is rebuilt on every call rather than cached, so each factory receives
				// its own set instance.
				return builder.build();
			}
		}
	}
	/**
	 * Same contract as ActivityCBuilder. fragment must supply the fragment before build, which passes it to
	 * Preconditions.checkBuilderRequirement with Fragment.class.
	 */
	private static final class FragmentCBuilder implements FragmentComponentBuilder {
		private final DaggerAppComponent appCImpl;
		private final ActivityRetainedCImpl activityRetainedCImpl;
		private final ActivityCImpl activityCImpl;
		/**
		 * Stays null until fragment() is called.
		 */
		private Fragment fragment;
		private FragmentCBuilder(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl, ActivityCImpl activityCImpl) {
			this.appCImpl = daggerAppComponent;
			this.activityRetainedCImpl = activityRetainedCImpl;
			this.activityCImpl = activityCImpl;
		}
		@Override
		public FragmentCBuilder fragment(final Fragment fragmentParam) {
			// Null fails here with a NullPointerException before it can reach build.
			Preconditions.checkNotNull(fragmentParam);
			this.fragment = fragmentParam;
			return this;
		}
		@Override
		public FragmentInjectorBase build() {
			Preconditions.checkBuilderRequirement(fragment, Fragment.class);
			// A new FragmentCImpl per build.
			return new FragmentCImpl(this.appCImpl, this.activityRetainedCImpl,
				this.activityCImpl, this.fragment);
		}
	}
	/**
	 * Fragment-level component that keeps only its activity component; its inject methods have
	 * empty bodies, and its view-model factory comes entirely from that activity.
	 */
	private static final class FragmentCImpl
		extends FragmentInjectorBase {
		private final ActivityCImpl activityCImpl;
		private FragmentCImpl(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl, ActivityCImpl activityCImpl,
			final Fragment
				fragmentParam) {
			this.activityCImpl = activityCImpl;
		}
		@Override
		public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
			// Delegates rather than building its own, so a fragment's factory uses the same key
			// set and retained component as its host activity's, though each call returns a new
			// factory object.
			return activityCImpl.getViewModelFactory();
		}
		/**
		 * Empty body, as for the other nine fragment inject methods, so fragment fields are left
		 * untouched.
		 */
		@Override
		public void inject(final EventDetailFragment eventDetailFragmentParam) {
		}
		@Override
		public void inject(final EventListFragment eventListFragmentParam) {
		}
		@Override
		public void inject(final InternationalPaymentFragment internationalPaymentFragmentParam) {
		}
		@Override
		public void inject(final ProfileManageAccountFragment profileManageAccountFragmentParam) {
		}
		@Override
		public void inject(final ProfileChangeInfoFragment profileChangeInfoFragmentParam) {
		}
		@Override
		public void injectBranchFragment(final BranchFragment branchFragmentParam) {
		}
		@Override
		public void inject(final ManageAccountWebviewFragment manageAccountWebviewFragmentParam) {
		}
		@Override
		public void inject(final InternationalCompleteFragment internationalCompleteFragmentParam) {
		}
		@Override
		public void inject(final InternationalAmountFragment internationalAmountFragmentParam) {
		}
		@Override
		public void inject(final EventFragment eventFragmentParam) {
		}
	}
	/**
	 * Per-view-model component; a new one is built for each SavedStateHandle passed to
	 * ViewModelCBuilder. Its providers are not wrapped in DoubleCheck, so nothing in this class
	 * caches a view model or use case; only the repository beneath is shared through the root.
	 */
	private static final class ViewModelCImpl
		extends ViewModelComponentBase {
		private final DaggerAppComponent appCImpl;
		private Provider<BranchViewModel> branchViewModelProvider;
		/**
		 * Each view-model provider field is paired with the use-case provider fields that
		 * initialize passes to its factory.
		 */
		private Provider<GetBranchOffline> branchOfflineProvider;
		private Provider<EventViewModel> eventViewModelProvider;
		private Provider<GetEvents> eventsProvider;
		private Provider<InternationalAmountViewModel> amountViewModelProvider;
		private Provider<PutCalculateAmount> calculateAmountProvider;
		private Provider<GetWalletInfo> walletInfoProvider;
		private Provider<PutComplexWalletAmount> complexWalletAmountProvider;
		private Provider<PutPurpose> putPurposeProvider;
		private Provider<InternationalCompleteViewModel> completeViewModelProvider;
		private Provider<GetInternationalHistoryDetail> internationalHistoryDetailProvider;
		private Provider<InternationalCountryViewModel> countryViewModelProvider;
		private Provider<GetInternationalCountries> getInternationalCountriesProvider;
		private Provider<GetInternationalMethods> getInternationalMethodsProvider;
		private Provider<GetUserProfile> getUserProfileProvider;
		private Provider<GetInternationalBookmark> getInternationalBookmarkProvider;
		private Provider<PostInternationalBookmark> postInternationalBookmarkProvider;
		private Provider<DeleteInternationalBookmark> deleteInternationalBookmarkProvider;
		private Provider<InternationalPaymentViewModel> paymentViewModelProvider;
		private Provider<GetTransactionMethod> getTransactionMethodProvider;
		private Provider<GetAutoDebitInfo> getAutoDebitInfoProvider;
		private Provider<PutCheckInternationalWallet> putCheckInternationalWalletProvider;
		private Provider<PutTransactionMethod> putTransactionMethodProvider;
		private Provider<InternationalRecipientDetailViewModel> internationalRecipientDetailViewModelProvider;
		private Provider<GetRemittanceNotice> getRemittanceNoticeProvider;
		private Provider<GetInternationalBankList> getInternationalBankListProvider;
		private Provider<GetRemittanceFormat> getRemittanceFormatProvider;
		private Provider<GetCheckHasBranch> getCheckHasBranchProvider;
		private Provider<GetBranchList> getBranchListProvider;
		private Provider<GetCheckHasRelation> getCheckHasRelationProvider;
		private Provider<GetRelationList> getRelationListProvider;
		private Provider<PostRecipient> postRecipientProvider;
		private Provider<PutRecipient> putRecipientProvider;
		private Provider<PostTransaction> postTransactionProvider;
		private Provider<InternationalRecipientViewModel> internationalRecipientViewModelProvider;
		private Provider<GetInternationalRecipients> getInternationalRecipientsProvider;
		private Provider<DeleteRecipientList> deleteRecipientListProvider;
		private Provider<ProfileManageAccountViewModel> profileManageAccountViewModelProvider;
		/**
		 * Keeps the root so initialize can reach appCImpl.serviceRepositoryProvider, the provider
		 * every factory here starts from.
		 */
		private ViewModelCImpl(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl, final SavedStateHandle savedStateHandleParam) {
			this.appCImpl = daggerAppComponent;
			initialize(savedStateHandleParam);
		}
		/**
		 * Each use-case provider must be assigned before the view-model factory that takes it,
		 * because factories receive the field's current value; a factory placed above its inputs
		 * would get a field that is still null.
		 */
		private void initialize(final SavedStateHandle savedStateHandleParam) {
			this.branchOfflineProvider = GetBranchOffline_Factory.create(appCImpl.serviceRepositoryProvider);
			this.branchViewModelProvider = BranchViewModelFactory.create(branchOfflineProvider);
			this.eventsProvider = GetEvents_Factory.create(appCImpl.serviceRepositoryProvider);
			this.eventViewModelProvider = EventViewModelFactory.create(eventsProvider);
			this.calculateAmountProvider = PutCalculateAmount_Factory.create(appCImpl.serviceRepositoryProvider);
			// walletInfoProvider and complexWalletAmountProvider are created once and passed to
			// two factories, the amount factory just below and the payment factory further down,
			// so both must stay above both uses.
			this.walletInfoProvider = GetWalletInfo_Factory.create(appCImpl.serviceRepositoryProvider);
			this.complexWalletAmountProvider = PutComplexWalletAmount_Factory.create(appCImpl.serviceRepositoryProvider);
			this.putPurposeProvider = PutPurpose_Factory.create(appCImpl.serviceRepositoryProvider);
			// Four use-case providers feed the amount view model, two of which the payment view
			// model reuses.
			this.amountViewModelProvider = InternationalAmountViewModelFactory.create(calculateAmountProvider, walletInfoProvider, complexWalletAmountProvider, putPurposeProvider);
			this.internationalHistoryDetailProvider = GetInternationalHistoryDetail_Factory.create(appCImpl.serviceRepositoryProvider);
			this.completeViewModelProvider = InternationalCompleteViewModelFactory.create(internationalHistoryDetailProvider);
			this.getInternationalCountriesProvider = GetInternationalCountries_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getInternationalMethodsProvider = GetInternationalMethods_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getUserProfileProvider = GetUserProfile_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getInternationalBookmarkProvider = GetInternationalBookmark_Factory.create(appCImpl.serviceRepositoryProvider);
			this.postInternationalBookmarkProvider = PostInternationalBookmark_Factory.create(appCImpl.serviceRepositoryProvider);
			this.deleteInternationalBookmarkProvider = DeleteInternationalBookmark_Factory.create(appCImpl.serviceRepositoryProvider);
			// Six use-case providers, all created just above from the shared repository, feed the
			// country view model.
			this.countryViewModelProvider = com.welrania.coinshot.view.international.renew.country.InternationalCountryViewModelFactory.create(getInternationalCountriesProvider, getInternationalMethodsProvider, getUserProfileProvider, getInternationalBookmarkProvider, postInternationalBookmarkProvider, deleteInternationalBookmarkProvider);
			this.getTransactionMethodProvider = GetTransactionMethod_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getAutoDebitInfoProvider = GetAutoDebitInfo_Factory.create(appCImpl.serviceRepositoryProvider);
			this.putCheckInternationalWalletProvider = PutCheckInternationalWallet_Factory.create(appCImpl.serviceRepositoryProvider);
			this.putTransactionMethodProvider = PutTransactionMethod_Factory.create(appCImpl.serviceRepositoryProvider);
			// Reuses the wallet info and complex wallet amount providers from the amount section;
			// the other four inputs are created just above.
			this.paymentViewModelProvider = InternationalPaymentViewModelFactory.create(walletInfoProvider, complexWalletAmountProvider, getTransactionMethodProvider, getAutoDebitInfoProvider, putCheckInternationalWalletProvider, putTransactionMethodProvider);
			this.getRemittanceNoticeProvider = GetRemittanceNotice_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getInternationalBankListProvider = GetInternationalBankList_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getRemittanceFormatProvider = GetRemittanceFormat_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getCheckHasBranchProvider = GetCheckHasBranch_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getBranchListProvider = GetBranchList_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getCheckHasRelationProvider = GetCheckHasRelation_Factory.create(appCImpl.serviceRepositoryProvider);
			this.getRelationListProvider = GetRelationList_Factory.create(appCImpl.serviceRepositoryProvider);
			this.postRecipientProvider = PostRecipient_Factory.create(appCImpl.serviceRepositoryProvider);
			this.putRecipientProvider = PutRecipient_Factory.create(appCImpl.serviceRepositoryProvider);
			this.postTransactionProvider = PostTransaction_Factory.create(appCImpl.serviceRepositoryProvider);
			// Largest consumer: ten use-case providers, all built in the ten statements before it,
			// feed the recipient detail view model.
			this.internationalRecipientDetailViewModelProvider = InternationalRecipientDetailViewModelFactory.create(getRemittanceNoticeProvider, getInternationalBankListProvider, getRemittanceFormatProvider, getCheckHasBranchProvider, getBranchListProvider, getCheckHasRelationProvider, getRelationListProvider, postRecipientProvider, putRecipientProvider, postTransactionProvider);
			this.getInternationalRecipientsProvider = GetInternationalRecipients_Factory.create(appCImpl.serviceRepositoryProvider);
			this.deleteRecipientListProvider = DeleteRecipientList_Factory.create(appCImpl.serviceRepositoryProvider);
			this.internationalRecipientViewModelProvider = InternationalRecipientViewModelFactory.create(getInternationalRecipientsProvider, deleteRecipientListProvider);
			// Unlike the others, this factory takes the repository provider directly with no use
			// case between, so its view model works with the root's shared repository itself.
			this.profileManageAccountViewModelProvider = ProfileManageAccountViewModelFactory.create(appCImpl.serviceRepositoryProvider);
		}
		/**
		 * Keys are fully qualified view-model class names written as strings. Moving or renaming a
		 * view-model class means updating its string here and its key provider in
		 * getViewModelKeys. Nine entries, matching the size hint passed to MapBuilder.newMapBuilder.
		 */
		@Override
		public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
			// Raw MapBuilder with a size hint of nine; the raw type lets providers of specific
			// view-model types be stored and returned as Provider<ViewModel> values.
			final MapBuilder mapBuilder = MapBuilder.newMapBuilder(9);
			// Each key must equal the string its helper returns in getViewModelKeys; a mismatch
			// leaves a view model in the key set with no provider under that key, or a provider
			// with no listed key.
			mapBuilder.put("com.welrania.coinshot.view.branch.BranchViewModel", branchViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.event.EventViewModel", eventViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.amount.InternationalAmountViewModel",
				amountViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.complete.InternationalCompleteViewModel",
				completeViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.country.InternationalCountryViewModel",
				countryViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.payment.InternationalPaymentViewModel",
				paymentViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.recipient.detail.InternationalRecipientDetailViewModel",
				internationalRecipientDetailViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.international.renew.recipient.InternationalRecipientViewModel",
				internationalRecipientViewModelProvider);
			mapBuilder.put("com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModel",
				profileManageAccountViewModelProvider);
			// A new map is assembled on every call, though the providers in it are the fields set
			// once by initialize.
			return mapBuilder.build();
		}
	}
	/**
	 * savedStateHandle must supply the SavedStateHandle before build. The field starts null, and build passes it to
	 * Preconditions.checkBuilderRequirement with SavedStateHandle.class before building.
	 */
	private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
		private final DaggerAppComponent appCImpl;
		private final ActivityRetainedCImpl activityRetainedCImpl;
		/**
		 * Stays null until savedStateHandle() is called.
		 */
		private SavedStateHandle savedStateHandle;
		private ViewModelCBuilder(DaggerAppComponent daggerAppComponent,
			ActivityRetainedCImpl
				activityRetainedCImpl) {
			this.appCImpl = daggerAppComponent;
			this.activityRetainedCImpl = activityRetainedCImpl;
		}
		@Override
		public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
			// Null is rejected at once with a NullPointerException.
			Preconditions.checkNotNull(handle);
			this.savedStateHandle = handle;
			return this;
		}
		@Override
		public ViewModelComponentBase build() {
			Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
			// Each build yields a new ViewModelCImpl, which runs initialize and creates all its
			// providers afresh.
			return new ViewModelCImpl(this.appCImpl, this.activityRetainedCImpl, this.savedStateHandle);
		}
	}
	/**
	 * Public entry point used by the component supplier in CoinShotHiltApplication;
	 * setApplicationContextModule must be called before build.
	 */
	public static final class AppComponentBuilder {
		/**
		 * No method sets this field, so it is always null when build runs and build always
		 * supplies a new ApiServiceProvider.
		 */
		private ApiServiceProvider commonModule;
		private ApplicationContextModule applicationContextModule;
		private AppComponentBuilder() {
		}
		public AppComponentBuilder setApplicationContextModule(ApplicationContextModule applicationContextModuleParam) {
			// Null fails here with a NullPointerException rather than at build.
			Preconditions.checkNotNull(applicationContextModuleParam);
			this.applicationContextModule = applicationContextModuleParam;
			return this;
		}
		public ApplicationComponentBase build() {
			// Throws an IllegalStateException when setApplicationContextModule was never called.
			Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
			if (commonModule == null) {
				this.commonModule = new ApiServiceProvider();
			}
			// Each build creates a separate root with its own memoized Retrofit service and
			// repository, so two builds never share them.
			return new DaggerAppComponent(applicationContextModule, commonModule);
		}
	}
}
