package com.welrania.coinshot.view.international.renew.complete;

/**
 * HiltCompleteFragment casts the result of generatedComponent() to this type, so that object must implement it.
 */
public interface CompleteFragmentInjector {
    void inject(InternationalCompleteFragment completeFragment);
}
