/*
 * Writes settings.ini straight into the program's settings directory and checks how Settings reads
 * it. The file is deleted after each test.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules by which settings.ini is read.
 */
class SettingsTest {
    static final Path INI = Path.of(new Settings().getPath(), "settings.ini");

    @AfterEach
    void clean() throws Exception {
        Files.deleteIfExists(INI);
    }

    @Test
    void loadReadsModelWordsAndStopsAtAnUnknownKey() throws Exception {
        // pvalue and duplex clear the two flags. The separator is the text after the key and one
        // space. Reading stops at the unknown COLOUR key, so samples stay at 10000; the
        // constructor survives this, but Load throws.
        Files.writeString(INI, "COMP_SIMILARITY pvalue\nCOMP_MULTIPLEXITY duplex\nCSV_IN_VALUESEP  \nCOLOUR red\nCOMP_SAMPLES 5\n");
        Settings set = new Settings();
        assertFalse(set.get_COMP_similarity());
        assertFalse(set.get_COMP_multiplexity());
        assertEquals(" ", set.get_CSVin_valueSeparator());
        assertEquals(10000, set.get_COMP_samples());
        assertThrows(IllegalArgumentException.class, set::Load);

        Files.writeString(INI, "COMP_SIMILARITY zscore\nCOMP_MULTIPLEXITY simplex\n");
        // zscore and simplex set both flags again.
        set.Load();
        assertTrue(set.get_COMP_similarity());
        assertTrue(set.get_COMP_multiplexity());
    }
}
