package com.welrania.coinshot.view.international.renew.complete;

/**
 * HiltCompleteFragment casts the result of C1() to this type, so that object must implement it.
 */
public interface CompleteFragmentInjector {
    void inject(InternationalCompleteFragment completeFragment);
}
