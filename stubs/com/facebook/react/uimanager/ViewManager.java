// Stand-in for React Native's ViewManager: the app declares no native views, so the type alone.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
