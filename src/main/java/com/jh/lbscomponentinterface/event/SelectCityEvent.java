/*
 * Same shape as CurrentCityEvent: an int tag fixed at construction and a payload that stays null
 * until set; IOnResult.onResult receives it.
 */
package com.jh.lbscomponentinterface.event;

public class SelectCityEvent {
    private int tag;
    private Object obj;

    public SelectCityEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
