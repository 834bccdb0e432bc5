package comp;

import javax.swing.SwingWorker;

import main.Nexus;
import main.Settings;

import tools.Edgelist;
import tools.LogWriter;

/**
 * Superclass for all One-Mode Projection computations<br>
 * Main functionality: Extends SwingWorker with background computation and
 * progress bar updating
 * 
 * this class includes timer functions, i.e. record execution start/end time
 */
public abstract class OMPComputer extends SwingWorker<String, Void>
{
    protected Nexus caller;
    protected Settings set;
    protected LogWriter log;
    /**
     * Volatile because abort() is called from another thread while doInBackground polls the flag.
     */
    protected volatile boolean abort;
    /**
     * 0 means normal completion, 1 means aborted, 2 means an error was caught.
     */
    protected int status;

    // === Timing ===

    // Time to be checked in stopTimer()
    protected long startTime;
    protected long tempTime;

    // === Result tracking === 

    protected StringBuffer outStr;

    // === Network ===

    protected Edgelist edgelist;

    public OMPComputer(Nexus nexus, Settings set, LogWriter log)
    {
        super();
        this.caller = nexus;
        this.set = set;
        this.log = log;
        abort = false;

        // Initialize output string to a StringBuffer
        outStr = new StringBuffer();
    }

    // === Logging and timing methods ===

    protected void writeLog(String l)
    {
        // outStr becomes the return value of doInBackground, and every line is also written to the
        // log file.
        outStr.append(l + "\n");
        log.writeToFile(l);
    }

    // Record time for rough estimation
    protected void startTimer()
    {
        startTime = System.currentTimeMillis();
        tempTime = startTime;
    }

    // Show time elapsed since last check
    protected long tempTimer()
    {
        long retval = System.currentTimeMillis() - tempTime;
        tempTime = System.currentTimeMillis();
        return retval;
    }

    // Show total time elapsed since start
    protected long stopTimer()
    {
        return System.currentTimeMillis() - startTime;
    }

    // === Other methods ===

    // Termination request, checked by the running computation
    public void abort()
    {
        // Setting status here makes done() take the abort path even if the computation finishes
        // its current step.
        status = 1;
        abort = true;
    }
    
    @Override
    protected void done()
    {
            // SwingWorker runs done() on the Event Dispatch Thread after doInBackground returns.
            // Every nonzero status ends as an aborted computation.
            switch (status)
            {
                // Normal termination
                case 0:
                    caller.finishedComputation();
                    break;
                // User abort/Uncaught error
                default:
                    caller.abortedComputation();
                    break;
            }
    }

    // === Abstract methods ===

    // Computation
    @Override
    abstract protected String doInBackground();

    // === Getters & Setters ===

    public void setEdgeList(Edgelist inEdges)
    {
        // Must be set before the worker runs, since doInBackground reads it. The computation
        // replaces its arrays with the results in the same object.
        this.edgelist = inEdges;
    }

    public Edgelist getEdgeList()
    {
        return edgelist;
    }
}
