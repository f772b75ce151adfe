package com.welrania.coinshot.view.international.renew.payment;

/**
 * HiltPaymentFragment casts the result of C1() to this type, so that object must implement it.
 */
public interface PaymentFragmentInjector {
    void inject(InternationalPaymentFragment paymentFragment);
}
