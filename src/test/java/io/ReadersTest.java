/*
 * Feeds small inputs through the TXT, CSV and GML readers and checks the edgelist each one builds,
 * or the exact message it fails with. Each case writes its content to one temp file named "in"
 * through read, which calls FileInput.read and then getEdgelist. error expects that call to throw
 * InputParseException and returns only its message, so the assertions pin down both the line
 * number and the wording. Options are set on the shared Settings before a reader is built from it.
 */
package io;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import main.Settings;
import tools.Edgelist;
import tools.InputParseException;

/**
 * The readers' options, and the messages that name the line where a file goes wrong.
 */
class ReadersTest {
    /**
     * JUnit gives each test its own empty directory, so the single file name "in" can be reused by
     * every read.
     */
    @TempDir
    Path tmp;

    /**
     * JUnit builds a new test instance for each test method, so option changes made in one test do
     * not carry over to the next.
     */
    Settings set = new Settings();

    /**
     * Returns the parsed edgelist; any exception from the read, including InputParseException,
     * passes to the caller unchanged.
     */
    Edgelist read(FileInput in, String content) throws Exception {
        in.read(Files.writeString(tmp.resolve("in"), content).toFile());
        return in.getEdgelist();
    }

    String error(FileInput in, String content) {
        return assertThrows(InputParseException.class, () -> read(in, content)).getMessage();
    }

    @Test
    void txtActorsOnTheRightKeepDelimitedNames() throws Exception {
        // Default options put the actor first: the delimited name keeps its inner space but
        // collapses the double space to one, and the fourth column is ignored.
        assertArrayEquals(new String[] { "Cara Lee" }, read(new TXTinput(set), "\"Cara  Lee\" e1 1 ignored\n").actorLabels);
        set.set_TXTin_actorsFirst(false);
        // Trace with the event first: e1/Cara Lee gives actor 0 to event 0, the indented e2/Ben
        // gives actor 1 to event 1, and e2/Cara Lee reuses both indices, giving actor 0 to event
        // 1.
        Edgelist e = read(new TXTinput(set), "e1 \"Cara Lee\" 1\n  e2 Ben -2\ne2 \"Cara Lee\" 3\n");
        assertArrayEquals(new String[] { "Cara Lee", "Ben" }, e.actorLabels);
        // source holds actor indices and target holds event indices, each in order of first
        // appearance.
        assertArrayEquals(new int[] { 0, 1, 0 }, e.source);
        assertArrayEquals(new int[] { 0, 1, 1 }, e.target);
        assertEquals(2, e.eventCount);
        // The weights are 1, -2 and 3, so the largest is 3.
        assertEquals(3.0, e.maxWeight);
        assertEquals("Error on line 2 of input file:\nUnable to parse entry in third column as a number.",
                error(new TXTinput(set), "e1 A 1\ne1 B one\n"));
    }

    @Test
    void csvActorsInRows() throws Exception {
        // With actors not in row one, row one lists the events and each later row begins with an
        // actor.
        set.set_CSVin_actorsInRowOne(false);
        set.set_CSVin_valueSeparator(";");
        // Empty cells make no edge: A links to e1 with 1 and to e3 with 2, and B links to e2 with
        // -3.
        Edgelist e = read(new CSVinput(set), "x;e1;e2;e3\n\"A\";1;;2\n\"B\";;-3;\n");
        assertArrayEquals(new String[] { "A", "B" }, e.actorLabels);
        assertArrayEquals(new int[] { 0, 0, 1 }, e.source);
        assertArrayEquals(new int[] { 0, 2, 1 }, e.target);
        assertArrayEquals(new double[] { 1, 2, -3 }, e.weight);
        assertEquals(3, e.eventCount);
        assertEquals("Error on line 3 of input file:\nNumber of columns is less than in line 1.",
                error(new CSVinput(set), "x;A;B\n\"e1\";1;2\n\"e2\";1\n"));
    }

    @Test
    void gmlProjectsOntoTargetsAndSkipsNestedBlocks() throws Exception {
        // Actors on the target side: the edge runs from e1 to Cara Lee, so only Cara Lee becomes
        // an actor and e1 is counted as an event.
        set.set_GMLin_actorsFirst(false);
        set.set_GMLin_edgeLabel("weight");
        // The comment line is skipped, and the label nested in the graphics block does not replace
        // the node's label. The weight is read from the key set above, even though its value is
        // quoted.
        Edgelist e = read(new GMLinput(set), "# a comment\ngraph [\n node [ id 5 label \"Cara  Lee\" graphics [ label \"x\" ] ]\n"
                + " node [ id 1 label \"e1\" ]\n edge [ source 1 target 5 weight \"-2\" ]\n]\n");
        assertArrayEquals(new String[] { "Cara Lee" }, e.actorLabels);
        assertEquals(1, e.eventCount);
        assertEquals(-2.0, e.weight[0]);
    }

    @Test
    void gmlErrors() throws Exception {
        set.set_GMLin_edgeLabel("weight");
        // Edges naming undeclared ids are reported without a line number.
        assertEquals("Error while parsing input file:\nEdges contained unknown nodes.",
                error(new GMLinput(set), "graph [ node [ id 1 label \"A\" ] edge [ source 2 target 3 weight \"1\" ] ]"));
        // When the graph block is never closed, the error points at the last line of the file.
        assertEquals("Error on line 2 of input file:\nFile ended unexpectedly.",
                error(new GMLinput(set), "graph [\n node [ id 1 label \"A\" ]\n"));
        // A quoted weight that is not a number fails on the line of its edge.
        assertEquals("Error on line 3 of input file:\nUnable to parse node id or edge weight as number.",
                error(new GMLinput(set), "graph [\n node [ id 1 label \"A\" ]\n edge [ source 1 target 2 weight \"a\" ] ]"));
        assertEquals("Error on line 1 of input file:\nEdge block did not contain source, target and label (weight).",
                error(new GMLinput(set), "graph [ node [ id 1 label \"A\" ] edge [ source 1 target 2 label \"1\" ] ]"));
    }
}
