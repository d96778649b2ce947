// Stand-in for React Native's JavaOnlyArray: a bridge array held in plain Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes only maps and strings, unlike React Native's JavaOnlyArray, which takes every bridge type.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
