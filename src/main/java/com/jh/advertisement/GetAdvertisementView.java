/*
 * Hands out advertisement views behind the IAdvertisementView interface and creates a new instance
 * on every call. Callers get either the standard view or the variant for indie apps, each bound to
 * the given context.
 */
package com.jh.advertisement;

import android.content.Context;

import com.jh.advertisement.view.AdsViewForIndieApp;
import com.jh.advertisement.view.AdvertisementView;
import com.norradex.publicAdvertisementInterface.interfaces.IAdvertisementView;
import com.norradex.publicAdvertisementInterface.interfaces.IGetAdvertisementView;

public class GetAdvertisementView implements IGetAdvertisementView {

    @Override
    public IAdvertisementView getAdvertisementView(Context context) {
        return new AdvertisementView(context);
    }

    @Override
    public IAdvertisementView getAdsViewForIndieApp(Context context) {
        return new AdsViewForIndieApp(context);
    }

}
