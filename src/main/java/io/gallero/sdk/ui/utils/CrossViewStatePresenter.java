/*
 * Keeps the last state across view changes: resume attaches a view and pushes the current state to
 * it, pause detaches it, and updateState stores a new state and pushes it only while a view is
 * attached.
 */
package io.gallero.sdk.ui.utils;

/**
 * A presenter whose state outlives its views: a view that resumes gets the current state, and a
 * new state goes to the view attached at that time. Java, so that state has a platform type for
 * Kotlin subclasses (compared with null and dereferenced with or without !!).
 */
public abstract class CrossViewStatePresenter<S, V extends StatelessView<S>> {

    /** Null until the first updateState. */
    protected S state;

    private V view;

    public void resume(V view) {
        this.view = view;
        // Before the first updateState there is nothing to push.
        if (state != null) {
            view.updateState(state);
        }
    }

    public void pause() {
        view = null;
    }

    protected void updateState(S state) {
        this.state = state;
        if (view != null) {
            view.updateState(state);
        }
    }
}
