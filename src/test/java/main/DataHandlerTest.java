/*
 * Loads four edges, with absolute weights 1 to 4 and alternating signs, then applies a series of
 * filters. Each filter starts again from all edges, not from the previous selection. After each
 * filter the test checks the selected count and the smallest and largest absolute weight in the
 * selection.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edge selection: bounds on the absolute weight, the sign boxes, a new filter replacing the last
 * one, and reset.
 */
class DataHandlerTest {
    @TempDir
    Path tmp;

    @Test
    void removeEdgesReplacesTheLastFilterAndResetSelectsAll() throws Exception {
        DataHandler data = new DataHandler(new Settings());
        data.loadFile(Files.writeString(tmp.resolve("w.txt"), "A e1 1\nA e2 -2\nB e1 3\nB e2 -4\n").toFile(), "txt");

        // Bounds 2 to 3, both inclusive, keep -2 and 3.
        data.removeEdges(2.0, 3.0, false, false);
        assertEquals(2, data.getSelectedCount());
        assertEquals(2.0, data.getMinEdge());
        assertEquals(3.0, data.getMaxEdge());

        // With the third flag set, the positive edges go and -2 and -4 remain.
        data.removeEdges(0.0, 10.0, true, false);
        assertEquals(2, data.getSelectedCount());
        assertEquals(4.0, data.getMaxEdge());

        // With the fourth flag set, 1 and 3 remain. Because this filter replaces the last one, the
        // count is 2, not 0.
        data.removeEdges(0.0, 10.0, false, true);
        assertEquals(2, data.getSelectedCount());
        assertEquals(1.0, data.getMinEdge());
        assertEquals(3.0, data.getMaxEdge());

        // No edge has an absolute weight of 5 or more.
        data.removeEdges(5.0, 10.0, false, false);
        assertEquals(0, data.getSelectedCount());

        data.resetEdges();
        assertEquals(4, data.getSelectedCount());
        assertEquals(1.0, data.getMinEdge());
        assertEquals(4.0, data.getMaxEdge());
    }
}
