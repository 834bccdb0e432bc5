package main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;

import tools.LogWriter;

/**
 * Main class of the program, which contains inside the main method.
 * Reads memory size from ini file and starts the Nexus class.
 */
public class Launcher {

    // Filesystem names
    private static String crashlog = "SICOP_crashlog.txt"; // Logfile for unexpected errors
    /**
     * Looked up in the install directory, not the working directory.
     */
    private static String iniFile = "settings.ini"; // Settings file
    private static String memSizeHandle = "JVM_MEM_SIZE"; // Handle for memory size

    private static int JVM_memSize = 2048; // in MB, default
    
    // Reads memory size from the ini file
    public static int readMemSize(String installPath) {
        int memSize = JVM_memSize;
        String line;
        try {
            // installPath must end with a separator because it is joined directly. main supplies
            // it that way.
            File file = new File(installPath + iniFile);
            FileReader reader = new FileReader(file);
            BufferedReader buffer = new BufferedReader(reader);
            try {
                while ((line = buffer.readLine()) != null) {
                    // Expects lines like "JVM_MEM_SIZE 4096", split on a single space. The first
                    // match wins. A missing or non-integer value throws, which leaves the default.
                    String[] splitLine = line.split(" ");
                    if (splitLine[0].equals(memSizeHandle)) {
                        memSize = Integer.parseInt(splitLine[1]);
                        break;
                    }
                }
            } finally {
                buffer.close();
            }
        } catch (Exception e) {
            System.out.println("Unable to load JVM memory size from ini file. Using default of " + JVM_memSize + " MB");
            e.printStackTrace();
        }
        return memSize;
    }

    public static void main(String[] args) {
        try {
            // Get the current directory of the jar file
            URI uri = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            String jarPath = new File(uri).getAbsolutePath();
            // Keeps the trailing separator: "/opt/app/x.jar" gives "/opt/app/".
            String path = jarPath.substring(0, jarPath.lastIndexOf(File.separator) + 1);
            // Get memory size
            int memsize = readMemSize(path);
            // Construct launch command
            String[] cmd = new String[6];
            cmd[0] = "java";
            // Equal -Xms and -Xmx fix the heap at memsize MB, for example -Xms2048m -Xmx2048m.
            cmd[1] = "-Xms" + memsize + "m";
            cmd[2] = "-Xmx" + memsize + "m";
            cmd[3] = "-cp";
            cmd[4] = jarPath;
            cmd[5] = "main.Nexus";
            // Launch the main program. Its output goes to the launcher's console, not to a pipe
            // that closes when the launcher exits and would end programs it starts, e.g. a viewer.
            new ProcessBuilder(cmd).inheritIO().start();

        // This will catch crashes during launch
        } catch (Exception e) {
            LogWriter cl = new LogWriter(crashlog);
            cl.writeToFile(e);
            cl.closeFile();
            System.out.println("Unable to start program.");
            e.printStackTrace();
        }
        // Launcher is no longer required
        System.exit(0);
    }
}
