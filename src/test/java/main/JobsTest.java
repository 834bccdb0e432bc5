/*
 * Runs each user job from start to finish against the program's real Swing windows, using the
 * static helpers in Ui. Job 1 starts the program through the Launcher process; every other test
 * builds a Nexus and runs it on the event thread. clean runs before and after every test,
 * disposing all windows and deleting settings.ini, so each test starts from default settings.
 * Input files are written to a JUnit temp directory. Results are saved there through the file
 * chooser and read back as text.
 */
package main;

import static main.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import gui.UI_Main;

/**
 * One test for each of the program's jobs, run through the real window as a user runs it. The
 * program keeps settings.ini and logfile.txt in target/, beside target/classes.
 */
class JobsTest {
    /**
     * Tool-tip prefixes; byTip matches a component whose tool tip starts with one of these.
     */
    static final String SAMPLES = "Number of graphs that will be sampled";
    static final String MEMORY = "Amount of memory allocated by JVM";
    static final String MULTIPLEXITY = "Selects the multiplexity of edges";
    static final String SIMILARITY = "Selects a measure of similarity";
    /**
     * Five edges over three actors: Anna and Ben share e1 and e2, and Dan links only to e2.
     */
    static final String DEMO = "Anna e1 1\nAnna e2 1\nBen e1 1\nBen e2 1\nDan e2 1\n";

    /**
     * settings.ini and logfile.txt are resolved against the program's own settings path, and job 1
     * finds the classes directory beside it.
     */
    static final Path DIR = Path.of(new Settings().getPath());
    static final Path INI = DIR.resolve("settings.ini");
    static final Path LOG = DIR.resolve("logfile.txt");

    @TempDir
    Path tmp;

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        // Ui searches every showing window, so a window left open by one test would be found by
        // the next.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
        Files.deleteIfExists(INI);
    }

    /**
     * The log is deleted first, so the later contains checks on logfile.txt see only this test's
     * run.
     */
    UI_Main start() throws Exception {
        Files.deleteIfExists(LOG);
        Nexus nexus = new Nexus();
        // edt returns once run has finished on the event thread; frame then polls until the main
        // window is showing.
        edt(nexus::run);
        return frame();
    }

    static UI_Main frame() {
        return find(UI_Main.class, "main window", f -> true);
    }

    File file(String name, String content) throws Exception {
        return Files.writeString(tmp.resolve(name), content).toFile();
    }

    /**
     * Selects the tab, opens its file chooser and approves the given file. save follows the same
     * three steps.
     */
    static void load(String tab, File file) {
        tab(tab);
        click("Open");
        chooseFile(file);
    }

    static void save(String tab, File file) {
        tab(tab);
        click("Save");
        chooseFile(file);
    }

    /**
     * Waits for "Done!" within Ui's timeout, so a run that takes longer fails the test.
     */
    static void compute() {
        click("Start");
        waitLabel("Done!");
    }

    @Test
    void job1_launcherStartsProgramWithHeapFromSettings() throws Exception {
        // The only setting written is a 300 MB heap, which the launcher must pass on to the
        // program it starts.
        Files.writeString(INI, "JVM_MEM_SIZE 300\n");
        String classes = DIR.resolve("classes").toString();
        // Uses the same java executable as the test JVM, falling back to "java" on the path.
        String java = ProcessHandle.current().info().command().orElse("java");
        Process launcher = new ProcessBuilder(java, "-cp", classes, "main.Launcher")
                .redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
        // The launcher must exit with 0 within a minute, while the program it started keeps
        // running.
        assertTrue(launcher.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, launcher.exitValue());
        ProcessHandle[] program = new ProcessHandle[1];
        until("the started program", () -> {
            // The started program is recognised by its command line, which must carry the heap
            // from settings.ini as both -Xms and -Xmx.
            Optional<ProcessHandle> p = ProcessHandle.allProcesses().filter(h -> h.info().commandLine()
                    .filter(c -> c.contains("-Xms300m -Xmx300m -cp " + classes + " main.Nexus")).isPresent()).findFirst();
            p.ifPresent(h -> program[0] = h);
            return p.isPresent();
        });
        // The external program is ended here, and the checks that follow run against an in-process
        // copy started through Nexus.main.
        program[0].destroy();

        Nexus.main(new String[0]);
        frame();
        JTabbedPane inputs = tab("TXT edgelist");
        // The input tabs appear in the order GML, CSV, TXT.
        assertEquals("GML graph", inputs.getTitleAt(0));
        assertEquals("CSV matrix", inputs.getTitleAt(1));
        assertEquals("10000", text(SAMPLES));
    }

    // Jobs 2, 3 and 4: each input tab, a good file and a bad one
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "GML graph|g.gml|graph [ node [ id 1 label \"A\" ] node [ id 2 label \"B\" ]/"
            + "edge [ source 1 target 7 label \"2.5\" ] edge [ source 2 target 7 label \"-1\" ] ]"
            + "|Read 2 edges and 2 + 1 nodes|graph [/node [ id 1 ] ]|Error on line 2 of input file:/Node block did not contain id and label (label).",
        "CSV matrix|m.csv|,A,B/e1,2.5,-1|Read 2 edges and 2 + 1 nodes|,A,B/e1,1,2/e2,1,x|Error on line 3 of input file:/Unable to parse entry \"x\" as a number.",
        "TXT edgelist|l.txt|A e1 2.5/B e1 -1|Read 2 edges and 2 + 1 nodes|A e1 1/B e1|Error on line 2 of input file:/Number of columns is too low or separator is not a whitespace."
    })
    void jobs2to4_loadInputFile(String tab, String name, String good, String read, String bad, String error) throws Exception {
        // "/" stands for a line break
        good = good.replace('/', '\n');
        // The bad and error columns use the same slash convention. The source is split on | so
        // that commas inside the CSV content stay within one argument.
        bad = bad.replace('/', '\n');
        error = error.replace('/', '\n');
        start();
        // The bad file comes first. Its warning must show the file name, a blank line, then the
        // reader's message, and the failure must also reach logfile.txt.
        load(tab, file("bad-" + name, bad));
        String warning = answer(JOptionPane.OK_OPTION);
        assertTrue(warning.contains("bad-" + name + "\n\n" + error), warning);
        assertTrue(Files.readString(LOG).contains("Error while reading file: bad-" + name));

        // After the bad file, a good one still loads. Its weights 2.5 and -1 give an absolute
        // maximum of 2.5 and minimum of 1.0, and loading it enables Start.
        load(tab, file(name, good));
        waitLabel(read);
        assertTrue(hasLabel("Current max. absolute edge weight: 2.5"));
        assertTrue(hasLabel("Current min. absolute edge weight: 1.0"));
        assertTrue(button("Start").isEnabled());
    }

    @Test
    void job5_selectEdgesToComputeAndSave() throws Exception {
        start();
        // Absolute weights 1 to 5. Bounds 2 to 4 keep A-e2, B-e1 and B-e2, so 3 of 5 are selected
        // with a maximum of 4.
        load("TXT edgelist", file("w.txt", "A e1 1\nA e2 -2\nB e1 3\nB e2 4\nC e2 -5\n"));
        type("Enter new lower bound", "2");
        type("Enter new upper bound", "4");
        click("Apply");
        waitLabel("3 of 5 edges selected");
        assertTrue(hasLabel("Current max. absolute edge weight: 4.0"));
        click("Reset");
        waitLabel("5 of 5 edges selected");
        assertTrue(hasLabel("Current max. absolute edge weight: 5.0"));
        // Dropping the negatives leaves 1, 3 and 4 as absolute weights.
        click("Remove negative edges");
        click("Apply");
        assertTrue(hasLabel("Current max. absolute edge weight: 4.0"));
        assertTrue(hasLabel("Current min. absolute edge weight: 1.0"));

        // A new filter replaces the last: A-e2, B-e1 and B-e2 are kept, so only A and B share an event
        type("Enter new lower bound", "2");
        type("Enter new upper bound", "4");
        click("Apply");
        waitLabel("3 of 5 edges selected");
        // With A and B sharing only e2, the result holds a single pair.
        compute();
        click("Next >");
        File all = tmp.resolve("all.txt").toFile();
        save("TXT edgelist", all);
        assertEquals("\"A\" \"B\" 0.0\n", Files.readString(all.toPath()));
        // Applying a new selection after the computation leaves the saved result empty.
        type("Enter new lower bound", "1");
        click("Apply");
        File none = tmp.resolve("none.txt").toFile();
        save("TXT edgelist", none);
        assertEquals("", Files.readString(none.toPath()));
    }

    // Where every actor is linked to every event, no rewiring changes a pair's count
    @ParameterizedTest
    @CsvSource({ "simplex, z-score, 1, 0.0", "simplex, p-value, 1, 1.0", "duplex, z-score, 2, 0.0", "duplex, p-value, 2, 1.0" })
    void job6_computeEachModel(String multiplexity, String similarity, int pairs, String score) throws Exception {
        // Every actor is linked to every event here, on both signs.
        UI_Main frame = start();
        List<String> titles = new CopyOnWriteArrayList<>();
        // The listener records every title change during the run. The list allows additions from
        // the listener's thread while the test thread reads it.
        frame.addPropertyChangeListener("title", e -> titles.add((String) e.getNewValue()));
        select(MULTIPLEXITY, multiplexity);
        select(SIMILARITY, similarity);
        load("TXT edgelist", file("full.txt", "A e1 1\nA e2 1\nB e1 1\nB e2 1\nA e3 -1\nA e4 -1\nB e3 -1\nB e4 -1\n"));
        compute();
        // While running, the title shows progress as " - N%"; once done, it shows no percentage.
        assertTrue(titles.stream().anyMatch(t -> t.matches(".* - \\d+%")), titles.toString());
        assertFalse(frame.getTitle().contains("%"));
        assertTrue(button("View Log").isEnabled());
        assertTrue(button("Next >").isEnabled());
        assertFalse(button("Start").isEnabled());
        click("Next >");
        File out = tmp.resolve("out.txt").toFile();
        save("TXT edgelist", out);
        List<String> lines = Files.readAllLines(out.toPath());
        // Simplex gives one line for the pair A-B, duplex gives two, and every line ends with the
        // expected score.
        assertEquals(pairs, lines.size());
        for (String line : lines) assertTrue(line.startsWith("\"A\" \"B\" ") && line.endsWith(" " + score), line);
    }

    @Test
    void job6_sameSeedGivesSameResult() throws Exception {
        start();
        // A ring: each of the four actors shares one event with each of its two neighbours.
        File ring = file("ring.txt", "A e1 1\nA e2 1\nB e2 1\nB e3 1\nC e3 1\nC e4 1\nD e4 1\nD e1 1\n");
        String[] results = new String[2];
        for (int run = 0; run < 2; run++) {
            load("TXT edgelist", ring);
            compute();
            click("Next >");
            File out = tmp.resolve("run" + run + ".txt").toFile();
            save("TXT edgelist", out);
            results[run] = Files.readString(out.toPath());
            // New Data returns to the input tabs, so the second run loads the same file with the
            // same settings, seed included.
            click("New Data");
        }
        assertEquals(results[0], results[1]);
        // The two runs must match, and no pair may score exactly 0.0.
        assertFalse(results[0].contains(" 0.0\n"), results[0]);
    }

    @Test
    void job7_cancelKeepsLoadedData() throws Exception {
        start();
        // So many samples that the computation is still running when Cancel is clicked.
        type(SAMPLES, "100000000");
        load("TXT edgelist", file("demo.txt", DEMO));
        click("Start");
        click("Cancel");
        waitLabel("Computation aborted");
        assertTrue(button("Start").isEnabled());
        assertTrue(button("View Log").isEnabled());
        // A cancelled run enables Start and View Log again but offers no result to move on to.
        assertFalse(button("Next >").isEnabled());
        // Apply still finds all five edges, so cancelling keeps the loaded data.
        click("Apply");
        waitLabel("5 of 5 edges selected");
    }

    @Test
    void job8_viewLogShowsStepsAlsoInLogfile() throws Exception {
        start();
        load("TXT edgelist", file("demo.txt", DEMO));
        compute();
        click("View Log");
        // The log area is picked out by the title of its window.
        JTextArea area = find(JTextArea.class, "log window", a -> "Output log".equals(((Frame) SwingUtilities.getWindowAncestor(a)).getTitle()));
        String log = get(area::getText);
        // The log opens with the chosen model and lists the steps; its whole text must also appear
        // in logfile.txt.
        assertTrue(log.startsWith("Computation started (simplex, z-score)\n"), log);
        assertTrue(log.contains("Performing random walks\n"), log);
        assertTrue(log.contains("3 edges generated\n"), log);
        assertTrue(Files.readString(LOG).contains(log));
    }

    @Test
    void job9_saveDuplexResultsWithTypes() throws Exception {
        start();
        select(MULTIPLEXITY, "duplex");
        // Signed input, so duplex results carry a two-sign type per line.
        load("TXT edgelist", file("signed.txt", "A e1 1\nA e2 -1\nB e1 1\nC e1 -1\nC e2 -1\n"));
        compute();
        click("Next >");
        JTabbedPane outputs = tab("GraphML");
        // Duplex results cannot be saved as a CSV matrix, so that output tab is disabled.
        assertFalse(outputs.isEnabledAt(outputs.indexOfTab("CSV matrix")));
        File txt = tmp.resolve("d.txt").toFile(), gml = tmp.resolve("d.gml").toFile(), graphml = tmp.resolve("d.graphml").toFile();
        save("TXT edgelist", txt);
        save("GML graph", gml);
        save("GraphML", graphml);
        String t = Files.readString(txt.toPath());
        assertTrue(t.contains("\"A\" \"B\" ++ ") && t.contains("\"A\" \"C\" -- ") && t.contains("\"C\" \"A\" -+ "), t);
        String g = Files.readString(gml.toPath());
        // GML and GraphML refer to actors by index (C is 2, A is 0), and the ++ type carries its
        // own width and fill.
        assertTrue(g.contains("\t\tsource 2\n\t\ttarget 0\n"), g);
        assertTrue(g.contains("type \"++\"\n\t\tgraphics [\n\t\t\twidth 3\n\t\t\tfill \"#FF0000\""), g);
        assertTrue(g.contains("type \"--\"") && g.contains("type \"-+\""), g);
        String x = Files.readString(graphml.toPath());
        assertTrue(x.contains("<edge id=\"e2\" source=\"n2\" target=\"n0\">"), x);
        assertTrue(x.contains(">++</data>") && x.contains(">--</data>") && x.contains(">-+</data>"), x);
    }

    @Test
    void job9_saveSimplexMatrixAskingBeforeOverwrite() throws Exception {
        start();
        load("TXT edgelist", file("demo.txt", DEMO));
        compute();
        click("Next >");
        tab("CSV matrix");
        // Mirroring fills both triangles of the matrix; the diagonal stays empty.
        click("Mirror edges in symmetric output matrix");
        File csv = file("m.csv", "old");
        save("CSV matrix", csv);
        // Saving over an existing file asks first, and Cancel leaves its content untouched.
        assertEquals("File already exists. Overwrite?", answer(JOptionPane.CANCEL_OPTION));
        assertEquals("old", Files.readString(csv.toPath()));
        save("CSV matrix", csv);
        answer(JOptionPane.OK_OPTION);
        assertEquals(",\"Anna\",\"Ben\",\"Dan\"\n\"Anna\",,0.0,0.0\n\"Ben\",0.0,,0.0\n\"Dan\",0.0,0.0,\n",
                Files.readString(csv.toPath()));
    }

    @Test
    void job10_saveReloadAndDefaultSettings() throws Exception {
        start();
        type(SAMPLES, "1234");
        select(MULTIPLEXITY, "duplex");
        click("Save Settings");
        // Save writes samples, seed and multiplexity in that order.
        assertTrue(Files.readString(INI).contains("COMP_SAMPLES 1234\nCOMP_SEED 8287403\nCOMP_MULTIPLEXITY duplex\n"));
        // Default resets the fields, and Reload brings back what was saved, the combo box
        // included.
        click("Default Settings");
        assertEquals("10000", text(SAMPLES));
        click("Reload Settings");
        assertEquals("1234", text(SAMPLES));
        JComboBox<?> multiplexity = byTip(JComboBox.class, MULTIPLEXITY);
        assertEquals("duplex", get(multiplexity::getSelectedItem));

        Files.delete(INI);
        click("Default Settings");
        click("Reload Settings");
        // Without settings.ini, Reload warns and keeps the defaults.
        assertEquals("Unable load settings from file. Using default values", answer(JOptionPane.OK_OPTION));
        assertEquals("10000", text(SAMPLES));
    }

    @Test
    void job11_savedMemorySizeIsTheLaunchersHeap() throws Exception {
        start();
        type(MEMORY, "1536");
        click("Save Settings");
        // readMemSize takes the settings directory with a trailing separator and returns the saved
        // heap in MB, or 2048 when there is no file.
        assertEquals(1536, Launcher.readMemSize(DIR + File.separator));
        Files.delete(INI);
        assertEquals(2048, Launcher.readMemSize(DIR + File.separator));
    }

    @Test
    void job12_newDataAndExit() throws Exception {
        UI_Main frame = start();
        type(SAMPLES, "100000000");
        load("TXT edgelist", file("demo.txt", DEMO));
        click("Start");
        // New Data is disabled while a computation runs.
        assertFalse(button("New Data").isEnabled());
        click("Cancel");
        waitLabel("Computation aborted");
        click("New Data");
        // After cancelling, New Data keeps the typed settings and returns to the input tabs.
        assertEquals("100000000", text(SAMPLES));
        assertNotNull(tab("TXT edgelist"));
        click("Exit");
        // Exit must make the main window no longer displayable.
        until("window closed", () -> !frame.isDisplayable());
    }

    @Test
    void job13_aboutAndManual() throws Exception {
        start();
        click("About");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Version 1.00"));

        // Clicking Manual must lead to opened.txt appearing under XDG_DATA_HOME, holding the
        // manual's path. The manual itself must start with the PDF header.
        Path opened = Path.of(System.getenv("XDG_DATA_HOME"), "opened.txt");
        Files.deleteIfExists(opened);
        click("Manual");
        until("the PDF viewer", () -> Files.exists(opened));
        Path manual = DIR.resolve("manual.pdf");
        assertEquals(manual.toString(), Files.readString(opened).trim());
        assertEquals("%PDF", new String(Files.readAllBytes(manual), 0, 4));
    }
}
