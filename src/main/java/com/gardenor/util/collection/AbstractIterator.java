package com.gardenor.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Skeleton of an {@link Iterator} whose elements are computed one at a time.
 * <p>
 * Subclasses only implement {@link #computeNext()}, returning the next element or
 * {@link #endOfData()} once there are no more. Removal is not supported.
 *
 * @param <E> the type of elements returned by this iterator
 */
public abstract class AbstractIterator<E> implements Iterator<E> {

    /**
     * Lifecycle: NOT_READY needs computeNext, READY holds mNext, DONE is final, FAILED means
     * computeNext threw.
     */
    private static final int NOT_READY = 0;
    private static final int READY = 1;
    private static final int DONE = 2;
    private static final int FAILED = 3;

    private int mState = NOT_READY;
    private E mNext;

    protected AbstractIterator() {
    }

    /**
     * @return the next element, or the value of {@link #endOfData()} when the iteration is over
     */
    protected abstract E computeNext();

    /**
     * Marks the end of the iteration; {@link #computeNext()} returns this method's result.
     *
     * @return null, always
     */
    protected final E endOfData() {
        mState = DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        // Once computeNext has thrown, every later hasNext or next throws instead of computing
        // again.
        if (mState == FAILED) {
            throw new IllegalStateException("computeNext failed earlier");
        }
        // Repeated hasNext calls compute the element only once; READY keeps it until next takes
        // it.
        if (mState == NOT_READY) {
            // FAILED stays if computeNext throws, so a broken iterator is not silently reused.
            mState = FAILED;
            mNext = computeNext();
            // endOfData set DONE during computeNext; its null return is then not an element.
            if (mState != DONE) {
                mState = READY;
            }
        }
        return mState == READY;
    }

    @Override
    public final E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        mState = NOT_READY;
        E result = mNext;
        // The taken element is dropped so the iterator holds no reference to it.
        mNext = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
