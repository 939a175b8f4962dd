/*
 * Listener with two no-argument hooks: one for pressing approve, one for approval success.
 */
package com.jh.contact.group.callback;

/**
 * 点击同意后的操作
 *
 */
public interface IOnTouchApproveListener {

    public void pressApprove();

    public void approveSuccess();
}
