/*
 * Hooks into app start-up through AppInit but performs no work when initApp is called.
 */
package com.jh.paymentcomponent;

import android.app.Application;

import com.jh.component.AppInit;

public class PaymentApp implements AppInit {

	@Override
	public void initApp(Application application, String mode) {
	}

}
