/*
 * Holds listeners of type L and calls a handler on each one in turn.
 */
package com.norranix.app.memtren

class ListenerList<L> {
    private val listenerList = ArrayList<L>()

    interface FireHandler<L> {
        fun fireEvent(listener: L)
    }

    fun add(listener: L) {
        this.listenerList.add(listener)
    }

    fun fireEvent( fireHandler: FireHandler<in L>) {
        // Iterating over a snapshot lets listeners be added or removed during dispatch.
        val copy = ArrayList(listenerList)

        copy.forEach { fireHandler.fireEvent(it) }
    }

    fun remove(listener: L) {
        this.listenerList.remove(listener)
    }
}
