/*
 * Single-method contract through which WidgetControler takes INotifyData views into its notify
 * list.
 */
package com.jh.placerTemplate.placer;

public interface Isubscribe
{
    public void subscribe(INotifyData subscribe);

}
