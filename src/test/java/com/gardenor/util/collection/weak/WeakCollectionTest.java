package com.gardenor.util.collection.weak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The weak collections drop the elements nobody else holds, once the garbage collector ran.
 */
@RunWith(RobolectricTestRunner.class)
public class WeakCollectionTest {

    /**
     * Adds 5 elements held only by the collection.
     */
    private static void addUnreferenced(Collection<Object> collection) {
        for (int i = 0; i < 5; i++) {
            collection.add(new Object());
        }
    }

    /**
     * Runs the garbage collector until the collection holds the given count: a cleared element is
     * queued for the collection a little after the collector ran.
     */
    private static void collect(Collection<?> collection, int count) throws InterruptedException {
        // The loop stops as soon as the size matches, or after 100 rounds of about 10 ms each. It
        // never fails on its own: the caller's size assertion reports a collector that did not
        // clear in time.
        for (int i = 0; i < 100 && collection.size() != count; i++) {
            System.gc();
            Thread.sleep(10);
        }
    }

    @Test
    public void weakCollectionDropsCollectedElementsAndKeepsTheOthersInOrder() throws Exception {
        WeakCollection<Object> collection = new WeakCollection<>();
        // String literals are interned and stay reachable, so these three survive every
        // collection. Only the objects from addUnreferenced can be cleared.
        List<Object> kept = new ArrayList<>(Arrays.<Object>asList("a", "b", "c"));
        collection.add(kept.get(0));
        addUnreferenced(collection);
        collection.add(kept.get(1));
        // A null element does not count: it is missing from size() and toArray() just like a
        // collected one.
        collection.add(null);
        collection.add(kept.get(2));
        collect(collection, 3);

        assertEquals(3, collection.size());
        assertEquals(kept, Arrays.asList(collection.toArray()));
        // A later add polls and compacts the list, the kept elements stay in their order.
        collection.add("d");
        kept.add("d");
        List<Object> iterated = new ArrayList<>();
        Iterator<Object> iterator = collection.iterator();
        while (iterator.hasNext()) {
            iterated.add(iterator.next());
        }
        assertEquals(kept, iterated);
        // Past the end, next() must throw NoSuchElementException, as the Iterator contract
        // requires.
        try {
            iterator.next();
            fail("an exhausted iterator must throw");
        } catch (NoSuchElementException expected) {
        }
        assertTrue(collection.remove("b"));
        assertFalse(collection.contains("b"));
        assertEquals(Arrays.<Object>asList("a", "c", "d"), Arrays.asList(collection.toArray()));
    }

    @Test
    public void removedElementsLeaveNoSlotsBehind() {
        WeakCollection<Object> collection = new WeakCollection<>();
        List<Object> kept = Arrays.<Object>asList("a", "b", "c", "d");
        collection.addAll(kept);
        for (int i = 0; i < 100; i++) {
            String element = "e" + i;
            collection.add(element);
            collection.remove(element);
        }
        // With 4 kept elements the backing list must stay under 2 * 4 + 2 = 10 entries after 100
        // add/remove pairs. Removed elements must free their slots rather than pile up.
        assertTrue(collection.mBackingList.size() < 2 * kept.size() + 2);
        assertEquals(kept, Arrays.asList(collection.toArray()));
    }

    @Test
    public void weakSetsDropCollectedElements() throws Exception {
        WeakSet<Object> weakSet = new WeakSet<>();
        WeakLinkedSet<Object> linkedSet = new WeakLinkedSet<>();
        weakSet.add("kept");
        linkedSet.add("z");
        linkedSet.add("kept");
        // This is the second add of "z": it must neither move "z" nor count it twice.
        linkedSet.add("z");
        addUnreferenced(weakSet);
        addUnreferenced(linkedSet);
        collect(weakSet, 1);
        collect(linkedSet, 2);

        assertEquals(1, weakSet.size());
        assertTrue(weakSet.contains("kept"));
        // The linked set keeps the first insertion order and counts duplicates once.
        assertEquals(Arrays.<Object>asList("z", "kept"), new ArrayList<>(linkedSet));
        assertEquals(2, linkedSet.size());
    }
}
