/*
 * Keeps the user-adjustable options (computation parameters, a JVM memory size, and CSV, GML and
 * TXT import/export options) and stores them as a plain-text ini file in the folder that holds the
 * running code. The constructor first resets every field to its default, then works out that
 * folder and tries Load. Failures in either step are swallowed, so defaults stay in place, along
 * with any values read before the failure. Load reads "QUALIFIER value" lines and hands each one
 * through the enum to a setter. Save writes every setting back in the same form, so a saved file
 * reloads to the same values. The stored folder also prefixes the manual and log file paths.
 */
package main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;

public class Settings
{
    // Application File Constants (can not be changed by the end-user)
    // ---------------------------------------------------------------------------------------------------------
    private static final String iniFile = "settings.ini";
    /**
     * Resolved against the code folder by getManualFilepath, the same way as the ini file.
     */
    private static final String manualFile = "manual.pdf";
    /**
     * Resolved against the code folder by getLogFilepath.
     */
    private static final String logFile = "logfile.txt";

    
    // Application Setting Constants (can be changed by the end-user)
    // ---------------------------------------------------------------------------------------------------------
    private static final int def_JVM_memSize = 2048;             // maximum heap size for the Java VM

    private static final int def_COMP_samples = 10000;          // default number of samples to be used
    private static final int def_COMP_walkLength = 0;           // default maximum length for random walks
    private static final int def_COMP_randomSeed = 8287403;     // default random seed
    private static final boolean def_COMP_multiplexity = true;  // simplex=true; duplex=false;
    private static final boolean def_COMP_similarity = true;    // calculate z-score=true; calculate p-value=false;

    private static final boolean def_CSVin_actorsInRowOne = true;
    private static final String def_CSVin_valueSeparator = ",";
    private static final String def_CSVin_textSeparator = "\"";

    private static final String def_CSVout_textSeparator = "\"";
    private static final boolean def_CSVout_mirrorMatrix = false;
    private static final String def_CSVout_valueSeparator = ",";

    private static final boolean def_GMLin_actorsFirst = true;
    private static final String def_GMLin_nodeLabel = "label";
    private static final String def_GMLin_edgeLabel = "label";

    private static final String def_GMLout_nodeLabel = "label";
    private static final String def_GMLout_edgeLabel = "label";

    private static final boolean def_TXTin_actorsFirst = true;
    private static final String def_TXTin_stringDelimiter = "\"";

    private static final String def_TXTout_stringDelimiter = "\"";


    // Application Settings
    // ---------------------------------------------------------------------------------------------------------
    private String path;

    /**
     * Each instance field gets its value from Reset before anything else runs, so no field is null
     * or unset after construction.
     */
    private int COMP_samples;
    private int COMP_walkLength;
    private int COMP_randomSeed;
    private boolean COMP_multiplexity;  // simplex=true; duplex=false;
    private boolean COMP_similarity;    // calculate z-score=true; calculate p-value=false;

    /**
     * Only stored, loaded and saved here. Save writes it as the first line of the ini file.
     */
    private int JVM_memSize;
    private boolean CSVin_actorsInRowOne;
    private String CSVin_valueSeparator;
    private String CSVin_textSeparator;
    private boolean CSVout_mirrorMatrix;
    private String CSVout_valueSeparator;
    private String CSVout_textSeparator;
    private boolean GMLin_actorsFirst;
    private String GMLin_nodeLabel;
    private String GMLin_edgeLabel;
    private String GMLout_nodeLabel;
    private String GMLout_edgeLabel;
    private boolean TXTin_actorsFirst;
    private String TXTin_stringDelimiter;
    private String TXTout_stringDelimiter;


    // Load Settings
    // ---------------------------------------------------------------------------------------------------------
    public Settings()
    {
        // Must run before the path lookup and Load, because both may fail partway and leave fields
        // untouched.
        this.Reset();  // first set all to default

        // If the lookup below fails, this empty prefix makes the ini, manual and log files resolve
        // against the current working directory.
        this.path = "";

        // Retrieve the path of the running JAR file
        try
        {
            // A null code source, a malformed URI or a non-file URI throws here, and the catch
            // keeps the empty path. For a jar at /opt/app/tool.jar the cut after the last
            // separator gives /opt/app/. For a classes folder at /proj/target/classes the absolute
            // path has no trailing separator, so the result is /proj/target/.
            URI uri = Settings.class.getProtectionDomain().getCodeSource().getLocation().toURI();

            // Retrieve the absolute path of the JAR
            String jarPath = new File(uri).getAbsolutePath();

            // Retrieve the parent folder
            this.path = jarPath.substring(0, jarPath.lastIndexOf(File.separator) + 1);
        }
        catch (Exception e) {}
        // A missing file or a bad line makes Load throw. Lines read before that keep their values,
        // and the rest stay at their defaults.
        try
        {
            this.Load();  // and then try to load from ini-file
        }
        catch (Exception e) {}
    }

    
    // Reset Settings
    // ---------------------------------------------------------------------------------------------------------
    public void Reset()
    {
        // Leaves path alone, so resetting does not change where files are read or written.
        this.COMP_samples = def_COMP_samples;
        this.COMP_walkLength = def_COMP_walkLength;
        this.COMP_randomSeed = def_COMP_randomSeed;
        this.COMP_multiplexity = def_COMP_multiplexity;
        this.COMP_similarity = def_COMP_similarity;

        this.JVM_memSize = def_JVM_memSize;
        this.CSVin_actorsInRowOne = def_CSVin_actorsInRowOne;
        this.CSVin_valueSeparator = def_CSVin_valueSeparator;
        this.CSVin_textSeparator = def_CSVin_textSeparator;
        this.CSVout_textSeparator = def_CSVout_textSeparator;
        this.CSVout_mirrorMatrix = def_CSVout_mirrorMatrix;
        this.CSVout_valueSeparator = def_CSVout_valueSeparator;
        this.GMLin_actorsFirst = def_GMLin_actorsFirst;
        this.GMLin_nodeLabel = def_GMLin_nodeLabel;
        this.GMLin_edgeLabel = def_GMLin_edgeLabel;
        this.GMLout_nodeLabel = def_GMLout_nodeLabel;
        this.GMLout_edgeLabel = def_GMLout_edgeLabel;
        this.TXTin_actorsFirst = def_TXTin_actorsFirst;
        this.TXTin_stringDelimiter = def_TXTin_stringDelimiter;
        this.TXTout_stringDelimiter = def_TXTout_stringDelimiter;
    }

    
    // Load INI File
    // ---------------------------------------------------------------------------------------------------------
    public void Load() throws Exception
    {
        String line, qualifier, value;
        int position;
        
        // path is either empty or ends with a separator, so plain concatenation yields a valid
        // file name.
        File file = new File(this.path + iniFile);  // ini-file in JAR's directory
        // A missing file throws FileNotFoundException before the try block, so there is nothing to
        // close in that case. FileReader decodes with the platform default charset.
        FileReader reader = new FileReader(file);
        BufferedReader buffer = new BufferedReader(reader);

        // The finally block closes the reader even when a line fails to parse partway through the
        // file.
        try
        {
        // Load all lines in the ini-file
        while ((line = buffer.readLine()) != null)
        {
            // Splits at the first space only. For example, "GML_IN_NODELABEL node name" gives
            // qualifier "GML_IN_NODELABEL" and value "node name". A line with no space, including
            // an empty line, gives -1, so substring throws and loading stops there.
            position = line.indexOf(" ");  // qualifier and value are separated by a space
            qualifier = line.substring(0, position);
            value = line.substring(position+1);  // can contain spaces

            // valueOf needs an exact, case-sensitive match with a constant name. An unknown
            // qualifier throws IllegalArgumentException and ends the load. A constant with no case
            // below would be read and quietly ignored.
            switch (UI_qualifiers.valueOf(qualifier))
            {
                case COMP_SAMPLES:
                    // Non-numeric text throws NumberFormatException. No range is checked, so zero
                    // or negative counts are stored as given.
                    this.set_COMP_samples(Integer.parseInt(value));
                    break;

                case COMP_WALK_LENGTH:
                    this.set_COMP_walkLength(Integer.parseInt(value));
                    break;

                case COMP_SEED:
                    this.set_COMP_randomSeed(Integer.parseInt(value));
                    break;

                case COMP_SIMILARITY:
                    // Only the exact word "pvalue" selects false. "zscore", a typo or an empty
                    // value all give true.
                    if (value.equals("pvalue"))  // calculate z-score=true; calculate p-value=false;
                        this.set_COMP_similarity(false);
                    else
                        this.set_COMP_similarity(true);
                    break;
    
                case COMP_MULTIPLEXITY:
                    // Only the exact word "duplex" selects false. Any other text, including
                    // "simplex", gives true.
                    if (value.equals("duplex"))  // simplex=true; duplex=false;
                        this.set_COMP_multiplexity(false);
                    else
                        this.set_COMP_multiplexity(true);
                    break;
                    
                case JVM_MEM_SIZE:
                    this.set_JVM_memSize(Integer.parseInt(value));
                    break;

                case CSV_IN_ACTORSINROW:
                    // Boolean.parseBoolean returns true only for "true" in any letter case.
                    // Anything else, such as "yes" or "1", becomes false.
                    this.set_CSVin_actorsInRowOne(Boolean.parseBoolean(value));
                    break;

                case CSV_IN_VALUESEP:
                    // Taken verbatim after the first space, so a value of one space or an empty
                    // value is kept as is.
                    this.set_CSVin_valueSeparator(value);
                    break;

                case CSV_IN_TEXTSEP:
                    this.set_CSVin_textSeparator(value);
                    break;

                case CSV_OUT_MIRROR:
                    this.set_CSVout_mirrorMatrix(Boolean.parseBoolean(value));
                    break;

                case CSV_OUT_VALUESEP:
                    this.set_CSVout_valueSeparator(value);
                    break;

                case CSV_OUT_TEXTSEP:
                    this.set_CSVout_textSeparator(value);
                    break;

                case GML_IN_ACTORSFIRST:
                    this.set_GMLin_actorsFirst(Boolean.parseBoolean(value));
                    break;

                case GML_IN_NODELABEL:
                    this.set_GMLin_nodeLabel(value);
                    break;

                case GML_IN_EDGELABEL:
                    this.set_GMLin_edgeLabel(value);
                    break;

                case GML_OUT_NODELABEL:
                    this.set_GMLout_nodeLabel(value);
                    break;

                case GML_OUT_EDGELABEL:
                    this.set_GMLout_edgeLabel(value);
                    break;

                case TXT_IN_ACTORSFIRST:
                    this.set_TXTin_actorsFirst(Boolean.parseBoolean(value));
                    break;

                case TXT_IN_STRINGDELIM:
                    this.set_TXTin_stringDelimiter(value);
                    break;

                case TXT_OUT_STRINGDELIM:
                    this.set_TXTout_stringDelimiter(value);
                    break;
            }
        }
        }
        finally
        {
            // Closing the BufferedReader also closes the FileReader under it.
            buffer.close();
        }
    }


    // Save INI File
    // ---------------------------------------------------------------------------------------------------------
    public void Save() throws Exception
    {
        // Uses the same location Load reads from, so a save is picked up by the next construction.
        File file = new File(this.path + iniFile);  // ini-file in JAR's directory
        // false opens the file in overwrite mode, so the old contents are replaced, not appended
        // to.
        FileWriter writer = new FileWriter(file, false);
        BufferedWriter buffer = new BufferedWriter(writer);

        // Writes one line for each of the 20 enum constants, each starting with a constant name
        // that Load's valueOf accepts. Load handles each line on its own, so the order of lines
        // does not matter.
        buffer.write("JVM_MEM_SIZE " + this.get_JVM_memSize() + "\n");
        buffer.write("COMP_WALK_LENGTH " + this.get_COMP_walkLength() + "\n");
        buffer.write("COMP_SAMPLES " + this.get_COMP_samples() + "\n");
        buffer.write("COMP_SEED " + this.get_COMP_randomSeed() + "\n");
        // These words match what Load tests. "duplex" maps back to false, and "simplex" to true
        // through the else branch.
        buffer.write("COMP_MULTIPLEXITY " + (this.get_COMP_multiplexity() ? "simplex" : "duplex") + "\n");
        // "pvalue" maps back to false on load, and "zscore" to true through the else branch.
        buffer.write("COMP_SIMILARITY " + (this.get_COMP_similarity() ? "zscore" : "pvalue") + "\n");
        buffer.write("CSV_IN_ACTORSINROW " + this.get_CSVin_actorsInRowOne() + "\n");
        // Written right after a single space. Load takes everything after the first space, so a
        // space or an empty separator reads back unchanged.
        buffer.write("CSV_IN_VALUESEP " + this.get_CSVin_valueSeparator() + "\n");
        buffer.write("CSV_IN_TEXTSEP " + this.get_CSVin_textSeparator() + "\n");
        buffer.write("CSV_OUT_MIRROR " + this.get_CSVout_mirrorMatrix() + "\n");
        buffer.write("CSV_OUT_VALUESEP " + this.get_CSVout_valueSeparator() + "\n");
        buffer.write("CSV_OUT_TEXTSEP " + this.get_CSVout_textSeparator() + "\n");
        buffer.write("GML_IN_ACTORSFIRST " + this.get_GMLin_actorsFirst() + "\n");
        buffer.write("GML_IN_NODELABEL " + this.get_GMLin_nodeLabel() + "\n");
        buffer.write("GML_IN_EDGELABEL " + this.get_GMLin_edgeLabel() + "\n");
        buffer.write("GML_OUT_NODELABEL " + this.get_GMLout_nodeLabel() + "\n");
        buffer.write("GML_OUT_EDGELABEL " + this.get_GMLout_edgeLabel() + "\n");
        buffer.write("TXT_IN_ACTORSFIRST " + this.get_TXTin_actorsFirst() + "\n");
        buffer.write("TXT_IN_STRINGDELIM " + this.get_TXTin_stringDelimiter() + "\n");
        buffer.write("TXT_OUT_STRINGDELIM " + this.get_TXTout_stringDelimiter() + "\n");
        // Closing flushes the buffered lines into the file. Until then, nothing may have reached
        // the disk.
        buffer.close();
    }


    // Setter / Getter
    // ---------------------------------------------------------------------------------------------------------
    public void set_COMP_samples(int value)
    {
        // No validation is done here or in the other setters. Callers and Load may store any
        // value.
        this.COMP_samples = value;
    }
    
    
    public int get_COMP_samples()
    {
        return this.COMP_samples;
    }


    /**
     * Like all setters, this only changes memory. The file is updated when Save is called.
     */
    public void set_COMP_walkLength(int value)
    {
        this.COMP_walkLength = value;
    }
    
    
    public int get_COMP_walkLength()
    {
        return this.COMP_walkLength;
    }


    public void set_COMP_randomSeed(int value)
    {
        this.COMP_randomSeed = value;
    }
    
    
    public int get_COMP_randomSeed()
    {
        return this.COMP_randomSeed;
    }


    // calculate z-score=true; calculate p-value=false;
    public void set_COMP_similarity(boolean bool)
    {
        this.COMP_similarity = bool;
    }
    
    
    public boolean get_COMP_similarity()
    {
        return this.COMP_similarity;
    }


    // simplex=true; duplex=false;
    public void set_COMP_multiplexity(boolean bool)
    {
        this.COMP_multiplexity = bool;
    }


    public boolean get_COMP_multiplexity()
    {
        return this.COMP_multiplexity;
    }


    public void set_JVM_memSize(int value)
    {
        this.JVM_memSize = value;
    }


    public int get_JVM_memSize()
    {
        return this.JVM_memSize;
    }


    public void set_CSVin_actorsInRowOne(boolean bool)
    {
        this.CSVin_actorsInRowOne = bool;
    }


    public boolean get_CSVin_actorsInRowOne()
    {
        return this.CSVin_actorsInRowOne;
    }


    public void set_CSVin_valueSeparator(String sep)
    {
        this.CSVin_valueSeparator = sep;
    }


    public String get_CSVin_valueSeparator()
    {
        return this.CSVin_valueSeparator;
    }


    public void set_CSVin_textSeparator(String sep)
    {
        this.CSVin_textSeparator = sep;
    }


    public String get_CSVin_textSeparator()
    {
        return this.CSVin_textSeparator;
    }


    public void set_CSVout_mirrorMatrix(boolean bool)
    {
        this.CSVout_mirrorMatrix = bool;
    }


    public boolean get_CSVout_mirrorMatrix()
    {
        return this.CSVout_mirrorMatrix;
    }


    public void set_CSVout_valueSeparator(String sep)
    {
        this.CSVout_valueSeparator = sep;
    }


    public String get_CSVout_valueSeparator()
    {
        return this.CSVout_valueSeparator;
    }


    public void set_CSVout_textSeparator(String sep)
    {
        this.CSVout_textSeparator = sep;
    }


    public String get_CSVout_textSeparator()
    {
        return this.CSVout_textSeparator;
    }


    public void set_GMLin_actorsFirst(boolean bool)
    {
        this.GMLin_actorsFirst = bool;
    }


    public boolean get_GMLin_actorsFirst()
    {
        return this.GMLin_actorsFirst;
    }


    public void set_GMLin_nodeLabel(String label)
    {
        this.GMLin_nodeLabel = label;
    }


    public String get_GMLin_nodeLabel()
    {
        return this.GMLin_nodeLabel;
    }


    public void set_GMLin_edgeLabel(String label)
    {
        this.GMLin_edgeLabel = label;
    }


    public String get_GMLin_edgeLabel()
    {
        return this.GMLin_edgeLabel;
    }


    public void set_GMLout_nodeLabel(String label)
    {
        this.GMLout_nodeLabel = label;
    }


    public String get_GMLout_nodeLabel()
    {
        return this.GMLout_nodeLabel;
    }


    public void set_GMLout_edgeLabel(String label)
    {
        this.GMLout_edgeLabel = label;
    }


    public String get_GMLout_edgeLabel()
    {
        return this.GMLout_edgeLabel;
    }


    public void set_TXTin_actorsFirst(boolean bool)
    {
        this.TXTin_actorsFirst = bool;
    }


    public boolean get_TXTin_actorsFirst()
    {
        return this.TXTin_actorsFirst;
    }


    public void set_TXTin_stringDelimiter(String delim)
    {
        this.TXTin_stringDelimiter = delim;
    }


    public String get_TXTin_stringDelimiter()
    {
        return this.TXTin_stringDelimiter;
    }


    public void set_TXTout_stringDelimiter(String delim)
    {
        this.TXTout_stringDelimiter = delim;
    }


    public String get_TXTout_stringDelimiter()
    {
        return this.TXTout_stringDelimiter;
    }

    
    /**
     * When the path lookup failed, this is just the bare file name, resolved against the working
     * directory.
     */
    public String getManualFilepath()
    {
        return this.path + manualFile;
    }
    
    
    public String getLogFilepath()
    {
        return this.path + logFile;
    }


    /**
     * Either empty or ending in a separator, as set by the constructor.
     */
    public String getPath()
    {
        return this.path;
    }


    // Enumeration of user interface qualifiers
    // ---------------------------------------------------------------------------------------------------------
    private enum UI_qualifiers
    {
        /**
         * Constant names double as the qualifiers written by Save and matched by Load through
         * valueOf. Renaming one makes existing ini files fail to load from that line on.
         */
        COMP_SAMPLES,
        COMP_WALK_LENGTH,
        COMP_SEED,
        COMP_SIMILARITY,
        COMP_MULTIPLEXITY,
        JVM_MEM_SIZE,
        CSV_IN_ACTORSINROW,
        CSV_IN_VALUESEP,
        CSV_IN_TEXTSEP,
        CSV_OUT_MIRROR,
        CSV_OUT_VALUESEP,
        CSV_OUT_TEXTSEP,
        GML_IN_ACTORSFIRST,
        GML_IN_NODELABEL,
        GML_IN_EDGELABEL,
        GML_OUT_NODELABEL,
        GML_OUT_EDGELABEL,
        TXT_IN_ACTORSFIRST,
        TXT_IN_STRINGDELIM,
        TXT_OUT_STRINGDELIM
    }

}
