/*
 * Keeps a set whose elements the garbage collector may reclaim once nothing else strongly refers
 * to them, by storing each element as a key of a WeakHashMap with Boolean.TRUE as the value.
 * Lookups, comparison, copying and iteration go through the map's key-set view, which reflects
 * every change to the map, while add, remove, clear and size go through the map itself. Every
 * public method takes the lock on the set instance before touching either one. Because reclaimed
 * keys drop out by themselves, size and contents can shrink between two calls with no removal
 * made.
 */
package com.gardenor.util.collection.weak;

import android.support.annotation.NonNull;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Implementation of a weak hashmap based set.
 * <p>
 * Meaning objects in this collection might be garbage collected if there's no strong reference to it elsewhere.
 *
 * @param <E> the type of elements held in this collection
 */
public class WeakSet<E> extends AbstractSet<E> {
    /**
     * The set instance itself is the lock, so code that synchronizes on the set shares it with
     * every method here.
     */
    private final Object mMutex = this;

    private Map<E, Boolean> mBackingMap;
    private Set<E> mBackingSet;

    /**
     * Constructs a new {@code Set} with the given capacity.
     *
     * @param capacity the capacity
     */
    public WeakSet(int capacity) {
        mBackingMap = new WeakHashMap<>(capacity);
        // A live view of the map's keys, not a copy, so it stays in step with every put and remove
        // on the map.
        mBackingSet = mBackingMap.keySet();
    }

    /**
     * Constructs a new {@code Set} with default capacity.
     */
    public WeakSet() {
        mBackingMap = new WeakHashMap<>();
        mBackingSet = mBackingMap.keySet();
    }

    @Override
    public boolean equals(Object object) {
        synchronized (mMutex) {
            return mBackingSet.equals(object);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mMutex) {
            return mBackingSet.hashCode();
        }
    }

    @Override
    public boolean add(E object) {
        synchronized (mMutex) {
            // put returns the previous value: null when the element was absent, so a first add
            // gives true and a repeat add gives false with the set unchanged.
            return mBackingMap.put(object, Boolean.TRUE) == null;
        }
    }

    @Override
    public void clear() {
        synchronized (mMutex) {
            mBackingMap.clear();
        }
    }

    @Override
    public String toString() {
        synchronized (mMutex) {
            return mBackingSet.toString();
        }
    }

    @Override
    public boolean contains(Object object) {
        synchronized (mMutex) {
            return mBackingSet.contains(object);
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        synchronized (mMutex) {
            return mBackingSet.containsAll(collection);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mMutex) {
            return mBackingMap.isEmpty();
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (mMutex) {
            return mBackingMap.remove(object) != null;
        }
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        synchronized (mMutex) {
            return mBackingSet.retainAll(collection);
        }
    }

    @NonNull
    @Override
    public Object[] toArray() {
        synchronized (mMutex) {
            return mBackingSet.toArray();
        }
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] contents) {
        synchronized (mMutex) {
            return mBackingSet.toArray(contents);
        }
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // The lock is held per hasNext, next or remove call, not across the loop; the backing
        // iterator is fail-fast, so a change from another thread between calls can throw
        // ConcurrentModificationException unless the caller holds the set's monitor throughout.
        final Iterator<E> bIt = mBackingSet.iterator();
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                synchronized (mMutex) {
                    return bIt.hasNext();
                }
            }

            @Override
            public E next() {
                synchronized (mMutex) {
                    return bIt.next();
                }
            }

            @Override
            public void remove() {
                synchronized (mMutex) {
                    bIt.remove();
                }
            }
        };
    }

    @Override
    public int size() {
        synchronized (mMutex) {
            return mBackingMap.size();
        }
    }
}
