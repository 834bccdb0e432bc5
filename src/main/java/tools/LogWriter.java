package tools;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends lines to a log file. Every line is flushed as it is written, so the file can be read
 * while the program runs. If the file cannot be opened, the lines go to standard error instead.
 */
public class LogWriter {
    private PrintWriter writer;
    private boolean toStderr; // Standard error is flushed on close, never closed

    public LogWriter(String filepath) {
        try {
            writer = new PrintWriter(new FileWriter(filepath, true), true);
        } catch (IOException e) {
            writer = new PrintWriter(System.err, true);
            toStderr = true;
        }
    }

    // Called from the computation thread as well as the GUI thread
    public synchronized void writeToFile(String line) {
        writer.println(line);
    }

    // Writes the exception's text followed by its stack trace
    public synchronized void writeToFile(Throwable t) {
        t.printStackTrace(writer);
    }

    public synchronized void closeFile() {
        if (toStderr) writer.flush();
        else writer.close();
    }
}
