package com.gardenor.util.collection.weak;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Weak reference based collection exposed as a set, keeping insertion order.
 *
 * @param <E> the type of elements in this set
 * @see #contains(Object)
 * @see #remove(Object)
 */
public class WeakLinkedSet<E> extends WeakCollection<E> implements Set<E> {
    /**
     * The LinkedHashSet drops duplicates while keeping first-insertion order. The backing list
     * itself can still hold duplicates, because add does not check for them.
     */
    private Set<E> toLinkedSet() {
        synchronized (mMutex) {
            Set<E> set = new LinkedHashSet<>();
            for (Entry<E> entry : mBackingList) {
                E value = entry != null ? entry.get() : null;
                if (value != null)
                    set.add(value);
            }
            return set;
        }
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // The iterator runs over a snapshot, so its remove does not change this set, and elements
        // added later are not seen.
        return toLinkedSet().iterator();
    }

    @Override
    public int size() {
        // Duplicates added through add are counted once here, which can differ from the counts
        // used by remove in WeakCollection.
        return toLinkedSet().size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return toLinkedSet().toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        return toLinkedSet().toArray(array);
    }

    @Override
    public String toString() {
        return toLinkedSet().toString();
    }
}
