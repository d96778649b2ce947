// Stand-in for React Native's Promise: resolves the JavaScript promise of a native call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
