/*
 * Receives the outcome of a QQ login: success, cancellation, or an error message.
 */
package com.pelmedor.thirdlogininterface.callback;

public interface QQLoginListener {
    void onSucess();
    void onCancel();
    void onError(String errorMsg);
}
