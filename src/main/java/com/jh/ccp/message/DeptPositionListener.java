/*
 * Declares one callback that reports a new position index as an int.
 */
package com.jh.ccp.message;

public interface  DeptPositionListener {
    void onMyPositionChange(int position);
}
