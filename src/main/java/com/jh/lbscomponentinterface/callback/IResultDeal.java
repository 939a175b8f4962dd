/*
 * Callback that takes a name and a current city name to refresh with.
 */
package com.jh.lbscomponentinterface.callback;

public interface IResultDeal {
    void setName(String name);

    void refresh(String currentCityName);
}
