/*
 * Hands each searched keyword to a listener on the thread of the looper given at construction, by
 * posting a task through a Handler bound to that looper.
 */
package com.sytatec.picture.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * 搜索关键字：search 传入的关键字在构造时给定的 Looper 上交给 KeywordListener.onKeyword
 */
public class KeywordSearcher {

    private Handler handler;
    private KeywordListener listener;

    public KeywordSearcher(Looper looper) {
        handler = new Handler(looper);
    }

    public void setListener(KeywordListener listener) {
        this.listener = listener;
    }

    public void search(final String keyword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when search is called, so
                // setListener must have run by then.
                listener.onKeyword(keyword);
            }
        });
    }

    public interface KeywordListener {
        void onKeyword(String keyword);
    }
}
