/*
 * Builds NodeNavigator.NavigationNode instances from lambdas instead of subclasses. The key,
 * anyOfTypes and anyOf helpers return event predicates that are passed as handleEventWhen, and
 * NodeNavigator routes each event to the first node whose predicate accepts it.
 * FunctionalNodeBuilder collects optional callbacks, and build copies them into a FunctionalNode
 * in which each missing callback becomes a no-op or a false result. The node entry point returns
 * an unfinished builder for history-tracked nodes, while actionNode returns a finished node whose
 * callback runs without entering history.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity

object Nodes {
    /**
     * Returns the builder unbuilt so the caller can add navigateTo, navigateFrom or back
     * interception before calling build; actionNode(false) makes the navigator record matching
     * events in its history.
     */
    fun <A : Activity> node(handleEventWhen: (Any) -> Boolean): FunctionalNode.FunctionalNodeBuilder<A> =
        FunctionalNode.builder<A>()
            .actionNode(false)
            .handleEventWhen(handleEventWhen)

    /**
     * Only navigateTo is set because NodeNavigator calls it directly for action nodes and never
     * pushes the event, so navigateFrom and back interception would not be reached through
     * history.
     */
    fun <A : Activity> actionNode(
        condition: (Any) -> Boolean,
        action: (A, Any) -> Unit
    ): NodeNavigator.NavigationNode<A> =
        FunctionalNode.builder<A>()
            .actionNode(true)
            .handleEventWhen(condition)
            .whenNavigateTo(action)
            .build()

    /**
     * Uses equals, so key("home") matches "home" but not "Home".
     */
    fun key(value: Any): (Any) -> Boolean = { arg: Any -> arg == value }

    fun key(type: Class<*>): (Any) -> Boolean {
        return { arg: Any -> type.isInstance(arg) }
    }

    /**
     * An empty list accepts no event; isInstance also accepts subclasses.
     */
    fun anyOfTypes(types: List<Class<*>>): (Any) -> Boolean {
        return { arg: Any -> types.any { it.isInstance(arg) } }
    }

    fun anyOf(values: List<Any>): (Any) -> Boolean {
        return { arg: Any -> values.any { sample -> sample == arg } }
    }

    class FunctionalNode<A : Activity> constructor(
        private val handleEventWhen: ((Any) -> Boolean)?,
        private val whenNavigateTo: ((A, Any) -> Unit)?,
        private val whenNavigateFrom: ((A, Any) -> Unit)?,
        private val interceptNavigateBack: ((A) -> Boolean)?,
        override val isActionNode: Boolean
    ) : NodeNavigator.NavigationNode<A> {
        override fun navigateTo(activity: A, data: Any) {
            whenNavigateTo?.invoke(activity, data)
        }

        override fun navigateFrom(activity: A, data: Any) {
            whenNavigateFrom?.invoke(activity, data)
        }

        override fun interceptBackNavigation(activity: A): Boolean =
            interceptNavigateBack?.invoke(activity) ?: false

        /**
         * A node built without a predicate matches nothing, so NodeNavigator never routes to it.
         */
        override fun canHandleNavigationEvent(event: Any): Boolean =
            handleEventWhen?.invoke(event) ?: false

        class FunctionalNodeBuilder<A : Activity> {
            private var handleEventWhen: ((Any) -> Boolean)? = null
            private var whenNavigateTo: ((A, Any) -> Unit)? = null
            private var whenNavigateFrom: ((A, Any) -> Unit)? = null
            private var interceptNavigateBack: ((A) -> Boolean)? = null
            private var actionNode: Boolean = false

            fun handleEventWhen(handleEventWhen: (Any) -> Boolean): FunctionalNodeBuilder<A> =
                apply { this.handleEventWhen = handleEventWhen }

            fun whenNavigateTo(whenNavigateTo: (A, Any) -> Unit): FunctionalNodeBuilder<A> =
                apply { this.whenNavigateTo = whenNavigateTo }

            fun whenNavigateFrom(whenNavigateFrom: (A, Any) -> Unit): FunctionalNodeBuilder<A> =
                apply { this.whenNavigateFrom = whenNavigateFrom }

            fun interceptNavigateBack(interceptNavigateBack: (A) -> Boolean): FunctionalNodeBuilder<A> =
                apply { this.interceptNavigateBack = interceptNavigateBack }

            fun actionNode(actionNode: Boolean): FunctionalNodeBuilder<A> =
                apply { this.actionNode = actionNode }

            fun build(): FunctionalNode<A> = FunctionalNode(
                handleEventWhen,
                whenNavigateTo,
                whenNavigateFrom,
                interceptNavigateBack,
                actionNode
            )

            override fun toString(): String =
                "Nodes.FunctionalNode.FunctionalNodeBuilder(handleEventWhen=$handleEventWhen" +
                    ", whenNavigateTo=$whenNavigateTo, whenNavigateFrom=$whenNavigateFrom" +
                    ", interceptNavigateBack=$interceptNavigateBack, actionNode=$actionNode)"
        }

        companion object {
            fun <A : Activity> builder(): FunctionalNodeBuilder<A> {
                return FunctionalNodeBuilder()
            }
        }
    }
}
