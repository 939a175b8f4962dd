/*
 * Contract for a dialog that asks whether to switch to the given city, shown with a context and
 * closed with dismiss.
 */
package com.jh.lbscomponentinterface.interfaces;

import android.content.Context;

import com.jh.lbscomponentinterface.CityInfoDto;

public interface ICityChangeConfirmDialog {
    void dismiss();

    void showCityChangeConfirmDialog(Context context, CityInfoDto city);
}
