/*
 * Checks Settings against files in FileStore: the default when a file is missing, how stored
 * strings turn into on and off, the width rule for the wide layout, and the counter behind the
 * rate prompt, including a counter file that cannot be read.
 */
package com.galnovik.damesdama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void files() {
        // FileStore needs the application context before any read or write, and it is set again
        // for each test.
        FileStore.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void defaultsAndStoredValues() {
        // Move.xml is missing at the start, so both values below come from defaults and not from a
        // stored file.
        assertFalse(FileStore.exists("Move.xml"));
        assertNull(FileStore.read("Move.xml"));
        assertTrue(Settings.isMoveOn());
        assertTrue(Settings.isSoundOn());
        assertEquals("0", Settings.getTheme());
        assertEquals("0", Settings.getLevel());

        // a toggle is on only for "1", but sound is off only for "0"
        FileStore.write("Move.xml", "2");
        assertFalse(Settings.isMoveOn());
        FileStore.write("Sound.xml", "2");
        assertTrue(Settings.isSoundOn());

        // without View.xml wide screens get the wide layout
        assertTrue(Settings.shouldUseWideLayout(1000));
        // 800 falls below the width that makes a screen wide, while 1000 is above it.
        assertFalse(Settings.shouldUseWideLayout(800));
        FileStore.write("View.xml", "1");
        assertFalse(Settings.shouldUseWideLayout(1000));
    }

    @Test
    public void rateIsPromptedOnTheFourthTime() {
        // Each call advances the count stored in Rate.xml. Only the fourth call returns true, and
        // after five calls the file holds "5".
        assertFalse(Settings.shouldPromptRate());
        assertFalse(Settings.shouldPromptRate());
        assertFalse(Settings.shouldPromptRate());
        assertTrue(Settings.shouldPromptRate());
        assertFalse(Settings.shouldPromptRate());
        assertEquals("5", FileStore.read("Rate.xml"));

        // a count that can't be read prompts nothing
        File rate = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Rate.xml");
        // Swapping the file for a directory of the same name makes the count unreadable, which
        // must give false and not throw.
        rate.delete();
        rate.mkdir();
        assertFalse(Settings.shouldPromptRate());
    }
}
