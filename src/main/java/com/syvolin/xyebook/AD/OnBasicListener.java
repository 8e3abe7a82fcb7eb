/*
 * Callback that reports a boolean outcome together with a message string.
 */
package com.syvolin.xyebook.AD;

public interface OnBasicListener {
    void result(boolean ad,String message);
}
