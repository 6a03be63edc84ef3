package com.gardenor.util.collection.weak;

import android.support.annotation.NonNull;

import com.gardenor.util.collection.AbstractIterator;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of a weak reference based collection.
 * <p>
 * Meaning objects in this collection might be garbage collected if there's no strong reference to it elsewhere.
 * <p>
 * Garbage collected objects are removed from the backing list at {@link #poll()} time.
 * <p>
 * This collection do not support <code>null</code> elements.
 *
 * @param <E> the type of elements in the collection
 */
public class WeakCollection<E> implements Collection<E>, Cloneable {
    /**
     * Lock guarding the backing list.
     */
    protected final Object mMutex = this;
    /**
     * This index allow to determine when there's too many cleared references to act upon it.
     */
    private int mClearedValues;
    /**
     * Reference queue used to register {@link Entry} and automatically collect it on polling
     */
    private ReferenceQueue<E> mReferenceQueue;
    /**
     * backend list holding the data handled by this collection
     */
    protected List<Entry<E>> mBackingList;

    /**
     * Constructs a new WeakCollection with the given capacity.
     *
     * @param capacity the capacity
     */
    public WeakCollection(int capacity) {
        mBackingList = new ArrayList<>(capacity);
        mReferenceQueue = new ReferenceQueue<>();
    }

    /**
     * Constructs a new WeakCollection with default capacity.
     */
    public WeakCollection() {
        mBackingList = new ArrayList<>();
        mReferenceQueue = new ReferenceQueue<>();
    }

    /**
     * Constructs a new WeakCollection containing the same element than the given one.
     *
     * @param collection the collection to copy
     * @throws NullPointerException if collection is null
     */
    public WeakCollection(Collection<E> collection) {
        if (collection == null)
            throw new NullPointerException("collection cannot be null");
        mBackingList = new ArrayList<>(collection.size());
        mReferenceQueue = new ReferenceQueue<>();
        addAllImpl(collection);
    }

    /**
     * This method will poll the backing reference queue removing all garbage collected {@link Entry}.
     * Once enough entries are cleared, the backing list is compacted and the remaining indexes
     * are shifted accordingly.
     * <p>
     * This method thread safe.
     */
    @SuppressWarnings("unchecked")
    protected void poll() {
        synchronized (mMutex) {
            Entry<E> toRemove;
            // Each queued entry belongs to a referent that the garbage collector has cleared.
            while ((toRemove = (Entry<E>) mReferenceQueue.poll()) != null) {
                // stale entries (removed or cleared earlier) may point past the end of the list
                if (toRemove.mIndex < mBackingList.size() && mBackingList.get(toRemove.mIndex) == toRemove) {
                    // The slot becomes null so that positions, and the indexes stored in later
                    // entries, do not move until the compaction below.
                    mBackingList.set(toRemove.mIndex, null);
                    mClearedValues++;
                }
            }
            // Compaction runs once at least half of the slots are null, so the list is not rebuilt
            // on every poll. With 10 slots, it runs once 5 or more are null.
            if (mClearedValues >= mBackingList.size() / 2) {
                int clearOffset = 0;
                Iterator<Entry<E>> bIt = mBackingList.iterator();
                while (bIt.hasNext()) {
                    Entry<E> entry = bIt.next();
                    if (entry == null) {
                        bIt.remove();
                        clearOffset++;
                    } else if (clearOffset > 0) {
                        // Each entry moves down by the number of nulls removed ahead of it. With
                        // nulls at 0 and 2, the entry at 3 becomes 1, which keeps mIndex equal to
                        // its list position.
                        entry.mIndex -= clearOffset;
                    }
                }
                mClearedValues = 0;
            }
        }
    }

    @Override
    public boolean add(E object) {
        poll();
        return addImpl(object);
    }

    /**
     * This method will add the object without polling the collection in case polling have been done
     * by an above method, making addAll accelerated.
     * <p>
     * This method thread safe.
     *
     * @param object the object to add to the collection
     */
    private boolean addImpl(E object) {
        synchronized (mMutex) {
            boolean changed = false;
            if (object != null) {
                int newIndex = mBackingList.size();
                // The entry records its position so that poll can find it after collection without
                // searching the list.
                mBackingList.add(new Entry<>(object, mReferenceQueue, newIndex));
                changed = true;
            }
            return changed;
        }
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        poll();
        return addAllImpl(collection);
    }

    /**
     * This method will addAll the collection items without polling the collection in case polling
     * have been done by an above method, making several addAll accelerated.
     * <p>
     * This method thread safe.
     *
     * @param collection the collection to add to the collection
     */
    private boolean addAllImpl(Collection<? extends E> collection) {
        boolean changed = false;
        if (collection != null) {
            for (E object : collection) {
                if (addImpl(object)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        synchronized (mMutex) {
            mBackingList.clear();
            while (mReferenceQueue.poll() != null) ;
        }
    }

    @Override
    public boolean contains(Object object) {
        synchronized (mMutex) {
            for (Entry<E> entry : mBackingList) {
                // A null get means the referent was collected but poll has not handled it yet, so
                // such slots are skipped here as well.
                E value = entry != null ? entry.get() : null;
                if (value != null && value.equals(object))
                    return true;
            }
            return false;
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        for (Object object : collection) {
            if (!contains(object)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        synchronized (mMutex) {
            for (Entry<E> e : mBackingList)
                if (e != null && e.get() != null)
                    return false;
            return true;
        }
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // The list iterator is taken without the lock, and the lock is only held for each
        // computeNext call. A structural change between calls, such as a compaction in poll, can
        // make this iterator fail.
        final Iterator<Entry<E>> bIt = mBackingList.iterator();
        return new AbstractIterator<E>() {
            @Override
            protected E computeNext() {
                synchronized (mMutex) {
                    while (bIt.hasNext()) {
                        Entry<E> entry = bIt.next();
                        E value = entry != null ? entry.get() : null;
                        if (value != null)
                            return value;
                    }
                    return endOfData();
                }
            }
        };
    }

    @Override
    public boolean remove(Object object) {
        poll();
        synchronized (mMutex) {
            for (int i = 0; i < mBackingList.size(); i++) {
                Entry<E> entry = mBackingList.get(i);
                E value = entry != null ? entry.get() : null;
                if (value != null && value.equals(object)) {
                    // The slot is set to null rather than removed, so the indexes of later entries
                    // stay valid. Only the first match is cleared.
                    mBackingList.set(i, null);
                    mClearedValues++;
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        poll();
        boolean changed = false;
        synchronized (mMutex) {
            for (int i = 0; i < mBackingList.size(); i++) {
                Entry<E> entry = mBackingList.get(i);
                E value = entry != null ? entry.get() : null;
                if (value != null && collection.contains(value)) {
                    mBackingList.set(i, null);
                    mClearedValues++;
                    changed = true;
                }
            }
            return changed;
        }
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        poll();
        boolean changed = false;
        synchronized (mMutex) {
            for (int i = 0; i < mBackingList.size(); i++) {
                Entry<E> entry = mBackingList.get(i);
                E value = entry != null ? entry.get() : null;
                if (value != null && !collection.contains(value)) {
                    mBackingList.set(i, null);
                    mClearedValues++;
                    changed = true;
                }
            }
            return changed;
        }
    }

    private List<E> toRealList() {
        synchronized (mMutex) {
            List<E> list = new ArrayList<>();
            for (Entry<E> entry : mBackingList) {
                E value = entry != null ? entry.get() : null;
                if (value != null)
                    list.add(value);
            }
            return list;
        }
    }

    @Override
    public int size() {
        // The size is counted by copying the live referents, so it costs time proportional to the
        // whole list and can fall later without any call to remove.
        return toRealList().size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return toRealList().toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        return toRealList().toArray(array);
    }

    @Override
    public String toString() {
        return toRealList().toString();
    }

    /**
     * Wrapper for the referenced object when inserted into the collection. This object will be
     * registered by the reference queue and removed from the collection during {@link #poll()}
     * once the object is garbage collected
     *
     * @param <E> type of referenced object
     */
    protected static class Entry<E> extends WeakReference<E> {
        /**
         * Index of the entry in the backing collection allowing to determine collection alteration
         * during a {@link #poll()}
         */
        private int mIndex;

        /**
         * An entry built this way has no queue and keeps index 0, so poll never sees it.
         */
        public Entry(E referent) {
            super(referent);
        }

        public Entry(E referent, ReferenceQueue<? super E> queue, int index) {
            super(referent, queue);
            mIndex = index;
        }
    }
}
