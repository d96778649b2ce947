/*
 * Callback pair reporting a fetched URL, or a failure code with description.
 */
package com.albevex.ooquan.app.tim;

public interface TimFeedback {
    void onSuccess(String url);

    void onFailed(int code, String desc);
}
