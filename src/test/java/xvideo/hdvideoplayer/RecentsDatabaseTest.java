/*
 * Tests RecentsDatabase. Each test starts from /a, /b and /c added in that order. It checks that
 * getRecents lists newest first, that adding a path again moves it to the top, that at most five
 * are kept, and that removing one path and clearing all work.
 */
package xvideo.hdvideoplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tcking.github.com.giraffeplayer.recents.RecentsDatabase;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecentsDatabaseTest {

    private RecentsDatabase recents;

    @Before
    public void setUp() {
        recents = new RecentsDatabase(RuntimeEnvironment.getApplication());
        recents.openDatabases();
        for (String path : new String[]{"/a", "/b", "/c"}) {
            recents.addRecent(path);
        }
    }

    @Test
    public void addListsNewestFirstAndMovesAKnownPathToTheTop() {
        assertEquals(Arrays.asList("/c", "/b", "/a"), recents.getRecents());
        // Adding /a again moves it to the front without creating a duplicate.
        recents.addRecent("/a");
        assertEquals(Arrays.asList("/a", "/c", "/b"), recents.getRecents());
    }

    @Test
    public void aSixthPathDropsTheOldest() {
        recents.addRecent("/d");
        recents.addRecent("/e");
        recents.addRecent("/f");
        // Six paths were added, so /a, the oldest, is gone. Adding /b again, which is already
        // kept, reorders the list without dropping /c.
        assertEquals(Arrays.asList("/f", "/e", "/d", "/c", "/b"), recents.getRecents());
        recents.addRecent("/b");
        assertEquals(Arrays.asList("/b", "/f", "/e", "/d", "/c"), recents.getRecents());
    }

    @Test
    public void removeOneAndClearAll() {
        recents.removeRecent("/b");
        assertEquals(Arrays.asList("/c", "/a"), recents.getRecents());
        recents.clearRecents();
        assertEquals(0, recents.getRecents().size());
    }
}
