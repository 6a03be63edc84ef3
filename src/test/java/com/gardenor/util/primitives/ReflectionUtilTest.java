/*
 * Checks the reflection lookups: a missing field, class, method or nested class gives null rather
 * than an exception, while a found private field is readable and the same object comes back on a
 * second lookup.
 */
package com.gardenor.util.primitives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilTest {

    @SuppressWarnings("unused")
    private static class Target {
        private final String mSecret = "hidden";

        private static class Inner {
        }
    }

    @Test
    public void missingMembersGiveNull() {
        assertNull(ReflectionUtil.getField(Target.class, "mMissing"));
        assertNull(ReflectionUtil.getClass("com.gardenor.util.NoSuchClass"));
        assertNull(ReflectionUtil.getMethod(Target.class, "missing", String.class));
        assertNull(ReflectionUtil.getSubclass(Target.class, "Missing"));
    }

    @Test
    public void foundMembersAreUsableAndCached() throws Exception {
        Field field = ReflectionUtil.getField(Target.class, "mSecret");
        assertEquals("hidden", field.get(new Target()));
        // assertSame rather than assertEquals: Class.getDeclaredField returns a new copy on each
        // call, so identity shows the lookup is cached.
        assertSame(field, ReflectionUtil.getField(Target.class, "mSecret"));
        assertSame(Target.Inner.class, ReflectionUtil.getSubclass(Target.class, "Inner"));
        assertSame(String.class, ReflectionUtil.getClass("java.lang.String"));
    }
}
