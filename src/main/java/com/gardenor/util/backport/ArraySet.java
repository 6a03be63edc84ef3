package com.gardenor.util.backport;

import android.support.annotation.NonNull;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Backport of {@link android.util.ArraySet} (API 23) for older releases.
 * <p>
 * A memory-efficient {@link java.util.Set} for small collections. The storage is the support
 * library's {@link android.support.v4.util.ArraySet}; this class only gives it a type that can be
 * extended.
 *
 * @param <E> the type of elements in the set
 */
public class ArraySet<E> extends AbstractSet<E> {

    /**
     * Composition rather than inheritance: every set operation below forwards to this set.
     */
    private final android.support.v4.util.ArraySet<E> mBackingSet = new android.support.v4.util.ArraySet<>();

    /**
     * AbstractSet builds equals, hashCode and containsAll on top of these overrides, so all of
     * them see the backing set.
     */
    @Override
    public boolean add(E object) {
        return mBackingSet.add(object);
    }

    @Override
    public boolean remove(Object object) {
        return mBackingSet.remove(object);
    }

    @Override
    public boolean contains(Object object) {
        return mBackingSet.contains(object);
    }

    @Override
    public void clear() {
        mBackingSet.clear();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return mBackingSet.iterator();
    }

    @Override
    public int size() {
        return mBackingSet.size();
    }
}
