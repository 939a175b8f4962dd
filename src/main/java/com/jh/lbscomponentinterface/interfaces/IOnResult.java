/*
 * Contract that takes a SelectCityEvent together with an IResultDeal through which the outcome is
 * reported.
 */
package com.jh.lbscomponentinterface.interfaces;

import com.jh.lbscomponentinterface.callback.IResultDeal;
import com.jh.lbscomponentinterface.event.SelectCityEvent;

public interface IOnResult {
    void onResult(IResultDeal callback, SelectCityEvent event);
}
