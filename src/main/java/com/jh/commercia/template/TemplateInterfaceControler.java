/*
 * Holds one public onEventAsync handler for OnDestroyEvent whose body does nothing.
 */
package com.jh.commercia.template;

import com.jh.templateinterface.event.OnDestroyEvent;

public class TemplateInterfaceControler {

    public void onEventAsync(OnDestroyEvent eventMessage) {
    }
}
