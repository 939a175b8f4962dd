/*
 * Lazily created shared handler that hands the ids of packets routed here for SEND_MSG to one
 * registered ContactReqCallBack. Setting a callback replaces the previous one, and with none set
 * the packets are dropped.
 */
package com.jh.contact.messageHandler;

public class ContactReqHandler {
    private static ContactReqHandler instance;
    private ContactReqCallBack callBack;
    private ContactReqHandler() {
    }

    public static ContactReqHandler getInstance() {
        if (instance == null) {
            instance = new ContactReqHandler();
        }
        return instance;
    }

    public void setCallBack(ContactReqCallBack callBack) {
        this.callBack = callBack;
    }
    public void process(long packId) {
        if (callBack != null) {
            callBack.call(packId);
        }
    }

    public interface ContactReqCallBack {
        void call(long packId);
    }
}
