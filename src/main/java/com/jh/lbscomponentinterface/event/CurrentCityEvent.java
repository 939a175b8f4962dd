/*
 * Event that carries an int tag fixed at construction and an optional Object payload, which stays
 * null until setObj is called.
 */
package com.jh.lbscomponentinterface.event;

public class CurrentCityEvent {
    private int tag;
    private Object obj;

    public CurrentCityEvent(int tag) {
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
