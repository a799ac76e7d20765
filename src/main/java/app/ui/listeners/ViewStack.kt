/*
 * Keeps a stack of views in which pushing hides the current top view, and popping shows the view
 * that becomes the new top. Both push entry points go through pushView, so every element is a
 * View.
 */
package app.ui.listeners

import android.view.View
import java.util.Stack

class ViewStack : Stack<Any?>() {
    fun pushView(view: View): View {
        if(!isEmpty()) (peek() as View).visibility = View.INVISIBLE
        val ret = super.push(view)
        return ret as View
    }

    /**
     * These lookups return a miss without searching when the argument is not a View; a null
     * argument still passes the View? check and is searched for.
     */
    override fun contains(element: Any?): Boolean {
        return if(element is View?) super.contains(element) else false
    }

    override fun indexOf(element: Any?): Int {
        return if(element is View?) super.indexOf(element) else -1
    }

    override fun lastIndexOf(element: Any?): Int {
        return if(element is View?) super.lastIndexOf(element) else -1
    }

    override fun remove(element: Any?): Boolean {
        return if(element is View?) super.remove(element) else false
    }

    /**
     * Popping an empty stack throws EmptyStackException from Stack.pop. The lock keeps the removal
     * and the visibility change together as one step.
     */
    override fun pop(): Any {
        synchronized(this) {
            val ret = (super.pop() as View)
            if(!isEmpty()) (peek() as View).visibility = View.VISIBLE
            return ret
        }
    }

    override fun push(item: Any?): Any {
        return pushView(item as View)
    }
}
