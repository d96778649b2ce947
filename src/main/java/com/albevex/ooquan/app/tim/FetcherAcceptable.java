/*
 * Copies a bridge map into a private writable map at construction and, when run, hands that same
 * map to the subclass's accept method.
 */
package com.albevex.ooquan.app.tim;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

abstract public class FetcherAcceptable implements Runnable {
    private WritableMap out = Arguments.createMap();

    public FetcherAcceptable(ReadableMap in) {
        out.merge(in);
    }

    @Override
    public void run() {
        accept(out);
    }

    protected abstract void accept(WritableMap out);
}
