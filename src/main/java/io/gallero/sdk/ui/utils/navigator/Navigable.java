/*
 * Exposes a fragment's navigator through a Java getter, which Kotlin overrides as getNavigator().
 */
package io.gallero.sdk.ui.utils.navigator;

/**
 * Implemented by the fragments that hand their navigator to NavigatorModule. Java, so Kotlin
 * implementers override it as the function getNavigator().
 */
public interface Navigable {
    Navigator getNavigator();
}
