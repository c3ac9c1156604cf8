package com.dradafen.radar.common;

import java.util.LinkedList;

/**
 * A list that keeps at most limit elements: adding to a full one drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        // Only this add and offer, which calls it, trim the list; addFirst, add(index, e) and
        // addAll do not. With limit 0 every element is dropped at once.
        super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
