package io.gallero.sdk.ui.utils.navigator

import android.app.Activity
import java.util.Collections
import java.util.LinkedList
import java.util.Queue

/**
 * Idea:
 * - Define "Nodes" as minimal units of navigation,
 * - Each node has a well-defined navigateTo and navigateFrom method,
 * - Each event that arrives to the navigator is routed to a node "matching" the event.
 *   That node gets its navigateTo or navigateFrom method called with "pushed" or "popped" event.
 * - It is up to navigateTo/navigateFrom implementation to deal with the Activity.
 * - Navigator is android.app.Activity-bound, so it can hold a reference to the Activity and manage its lifecycle.
 *
 * Features:
 * - A node can intercept back-button event and disallow navigation back.
 * - A node can be an "action" node, which means, that this node will not appear in the navigation history.
 */
open class NodeNavigator<A : Activity> : ActivityBindingNavigator {
    /**
     * Searched in order and the first matching node wins, so narrow matchers go before broad ones.
     */
    private val nodes: List<NavigationNode<A>>
    /**
     * LIFO, so add pushes and peek/poll read the newest entry. Action events are not added here
     * when an activity is bound.
     */
    private val history: Queue<Any>

    constructor(nodes: List<NavigationNode<A>>) {
        this.nodes = nodes
        history = Collections.asLifoQueue(LinkedList())
    }

    /**
     * Returns true whenever history was non-empty, even if the top node cancelled. False tells the
     * caller that nothing was handled.
     */
    fun navigateBack(): Boolean {
        return if (!history.isEmpty()) {
            val objectToNavigateFrom = history.poll()
            val nodeToNavigateFrom = nodeForEvent(objectToNavigateFrom)
            val abort = nodeToNavigateFrom.interceptBackNavigation(getActivity())
            if (abort) {
                // Cancelled, so the event is pushed back on top unchanged.
                history.add(objectToNavigateFrom)
            } else {
                nodeToNavigateFrom.navigateFrom(getActivity(), objectToNavigateFrom!!)
                if (!history.isEmpty()) {
                    val objectToNavigateTo = history.peek()
                    val nodeToNavigateTo = nodeForEvent(objectToNavigateTo)
                    nodeToNavigateTo.navigateTo(getActivity(), objectToNavigateTo!!)
                } else {
                    // The last entry was popped, so the activity finishes.
                    getActivity().finish()
                }
            }
            true
        } else {
            false
        }
    }

    override fun navigate(activity: Activity?, event: Any) {
        // Do not react on "same" event twice.
        if (event == history.peek()) {
            return
        }

        // If no activity is bound - history still gets recorded to be used later once activity gets bound.
        if (activity == null) {
            // Nothing is called yet. bind() later enters the top entry.
            history.add(event)
            return
        }
        val routingNode = nodeForEvent(event)
        if (routingNode.isActionNode) {
            routingNode.navigateTo(getActivity(), event)
        } else if (history.contains(event)) {
            navigateToNodeInHistory(event)
        } else {
            navigateToNewNode(event, routingNode)
        }
    }

    /**
     * This is the case, when we have a node with non-action event in the queue and try to navigate to it.
     * In this case we make sure that the objectToNavigateTo is the [NodeNavigator.history.peek] element.
     */
    private fun navigateToNodeInHistory(objectToNavigateTo: Any) {
        // Every entry above the target is popped with navigateFrom. For example, with history
        // A,B,C (C on top), navigate(A) leaves C, then B, then enters A.
        while (objectToNavigateTo != history.peek()) {
            val topEvent = history.poll()
            nodeForEvent(topEvent).navigateFrom(getActivity(), topEvent!!)
        }
        nodeForEvent(objectToNavigateTo).navigateTo(getActivity(), objectToNavigateTo)
    }

    /**
     * This is the case, when we try to navigate to a new Event which is not in the queue.
     * In this case we need to properly put it in the queue and navigate from the old top node.
     */
    private fun navigateToNewNode(objectToNavigateTo: Any, routingNode: NavigationNode<A>) {
        // The old top stays in history below the new event.
        navigateFromTopNode()
        routingNode.navigateTo(getActivity(), objectToNavigateTo)
        history.add(objectToNavigateTo)
    }

    /**
     * After binding, the current top is entered again, which also replays events recorded while
     * unbound.
     */
    override fun bind(activity: Activity?) {
        if (activity == null) {
            throw NullPointerException()
        }
        super.bind(activity)
        navigateToTopNode()
    }

    override fun unbind() {
        if (super.getActivity() == null) {
            return
        }
        // The top is left but stays in history, so the next bind enters it again.
        navigateFromTopNode()
        super.unbind()
    }

    override fun getActivity(): A {
        return super.getActivity()!! as A
    }

    private fun navigateToTopNode() {
        if (!history.isEmpty()) {
            val objectToNavigateTo = history.peek()
            nodeForEvent(objectToNavigateTo).navigateTo(getActivity(), objectToNavigateTo!!)
        }
    }

    private fun navigateFromTopNode() {
        if (!history.isEmpty()) {
            val objectToNavigateFrom = history.peek()
            nodeForEvent(objectToNavigateFrom).navigateFrom(getActivity(), objectToNavigateFrom!!)
        }
    }

    private fun nodeForEvent(navigationObject: Any?): NavigationNode<A> {
        for (node in nodes) {
            if (node.canHandleNavigationEvent(navigationObject!!)) {
                return node
            }
        }
        // Every event must match some node, otherwise navigation throws.
        throw RuntimeException("No node for event: $navigationObject")
    }

    interface NavigationNode<A : Activity> {
        fun canHandleNavigationEvent(event: Any): Boolean
        val isActionNode: Boolean
        fun navigateTo(activity: A, data: Any)
        fun navigateFrom(activity: A, data: Any)
        fun interceptBackNavigation(activity: A): Boolean
    }
}
