/*
 * Keeps one shared, lazily created list of friend-message listeners and tells them all to refresh
 * on the main thread. add and remove ignore duplicates and absent entries. updateFriendMessages
 * posts a single task to a main-looper Handler. That task calls notifyFriendMessage on each
 * listener that is registered when it runs, not when it was posted.
 */
package com.jh.contact.friend;

import android.os.Handler;
import android.os.Looper;

import com.jh.contact.friend.callback.INotifyFriendMessageListener;

import java.util.ArrayList;
import java.util.List;

public class FriendNoticeMessageObserver {
    private Handler handler;
    private List<INotifyFriendMessageListener> mListener;
    private static FriendNoticeMessageObserver instance;

    private FriendNoticeMessageObserver() {
        // Bound to the main looper, so notifications run on the UI thread whichever thread calls
        // updateFriendMessages.
        handler = new Handler(Looper.getMainLooper());
        mListener = new ArrayList<>();
    }

    public static FriendNoticeMessageObserver getInstance() {
        if (instance == null) {
            instance = new FriendNoticeMessageObserver();
        }
        return instance;
    }

    public void addListener(INotifyFriendMessageListener listener) {
        if (!mListener.contains(listener)) {
            this.mListener.add(listener);
        }
    }

    public void removeListener(INotifyFriendMessageListener listener) {
        if (mListener.contains(listener)) {
            this.mListener.remove(listener);
        }
    }

    /**
     * Empties the list, so a notification that was posted but has not yet run reaches no one.
     */
    public void clearListeners() {
        this.mListener.clear();
    }

    public void updateFriendMessages() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (INotifyFriendMessageListener listener : mListener) {
                    listener.notifyFriendMessage();
                }
            }
        });
    }

}
