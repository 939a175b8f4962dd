/*
 * Pairs an EventControler with an event object in two public final fields that only the
 * constructor sets.
 */
package com.jh.eventControler;

/**
 * 当发布的事件没有任何订阅者时发出的事件
 *
 */
public final class NoSubscriberEvent {

    /** 事件总线 */
    public final EventControler eventBus;
 
    /** 原始事件 */
    public final Object originalEvent;
 
    public NoSubscriberEvent(EventControler eventBus, Object originalEvent) {
        super();
        this.eventBus = eventBus;
        this.originalEvent = originalEvent;
    }

}
