package com.welrania.coinshot.view.international.renew.payment;

/**
 * HiltPaymentFragment casts the result of generatedComponent() to this type, so that object must implement it.
 */
public interface PaymentFragmentInjector {
    void inject(InternationalPaymentFragment paymentFragment);
}
