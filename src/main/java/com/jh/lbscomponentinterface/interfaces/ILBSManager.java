/*
 * Contract to act on a new city within a context and to read the cached city.
 */
package com.jh.lbscomponentinterface.interfaces;

import android.content.Context;

import com.jh.lbscomponentinterface.CityInfoDto;

public interface ILBSManager {
    public void dealNewCity(Context context);

    public CityInfoDto getCacheCity();
}
