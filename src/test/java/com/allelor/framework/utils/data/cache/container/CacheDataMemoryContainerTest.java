package com.allelor.framework.utils.data.cache.container;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The two memory levels: what leaves level one for its size goes on to level two. */
public class CacheDataMemoryContainerTest {

    @Test
    public void entriesPushedOutOfLevelOneBySizeAreKeptInLevelTwo() throws Exception {
        CacheDataMemoryContainer<String, String> c = new CacheDataMemoryContainer<String, String>(2000, 128);
        c.getCache_Level_1().Write("small", "x");
        String big = new String(new char[3000]).replace('\0', 'b');
        c.getCache_Level_1().Write("big", big);
        assertEquals("x", c.getCache_Level_2().Read("small"));
        assertEquals(big, c.getCache_Level_2().Read("big"));
    }
}
