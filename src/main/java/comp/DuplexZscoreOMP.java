package comp;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

import main.Nexus;
import main.Settings;

import tools.LogWriter;

/**
 * Duplex permutation model
 * with z-score computation
 */
public class DuplexZscoreOMP extends OMPComputer
{
    /**
     * Per actor, the sorted event IDs it links to. Edges with negative weight go to the negative
     * list and all others to the positive list. The random walks permute these arrays in place.
     */
    private int[][] adjListPos;
    private int[][] adjListNeg;

    /**
     * Flattened pairs per actor: even index holds the partner actor ac2, the following odd index
     * holds the observed cooccurrence count.
     */
    private int[][] coocPos;
    private int[][] coocNeg;
    private int[][] coocMix;

    /**
     * Same length and slots as the matching cooc array. The even slot sums the per-walk count and
     * the odd slot sums its square, giving mean and variance at the end.
     */
    private long[][] genCoocPos;
    private long[][] genCoocNeg;
    private long[][] genCoocMix;

    private Random rng;
    int walks;
    int steps;

    // Constructor
    public DuplexZscoreOMP(Nexus nexus, Settings set, LogWriter log)
    {
        super(nexus, set, log);

        // Because this algorithm has a random component, 
        // we need to store the RNG in the class object.
        rng = new Random(set.get_COMP_randomSeed());
        walks = set.get_COMP_samples();
        steps = set.get_COMP_walkLength();
    }

    // Actual computation
    @Override
    protected String doInBackground()
    {
        writeLog("Computation started (duplex, z-score)");
        startTimer();

        try
        {
            // Temporary object variables for all edges processed
            coocPos = new int[edgelist.actorCount][];
            coocNeg = new int[edgelist.actorCount][];
            coocMix = new int[edgelist.actorCount][];

            genCoocPos   = new long[edgelist.actorCount][];
            genCoocNeg   = new long[edgelist.actorCount][]; 
            genCoocMix   = new long[edgelist.actorCount][]; 

            int[] actorInfoPos = new int[edgelist.actorCount];
            int[] actorInfoNeg = new int[edgelist.actorCount];
            int edgeCountPos = 0;
            int edgeCountNeg = 0;

            // Cooccurrences between actors
            int coocCount = 0;

            if(steps <= 0)
            {
                // When no walk length is set, defaults to n*ln(n) swap attempts. For example, 1000
                // selected edges give about 6907 steps.
                steps = (int)(Math.log(edgelist.selectedCount)*edgelist.selectedCount);
            }

            // === Compute number of actor events ===

            if(!abort)
            {
                // Go through edge list
                writeLog("Computing degrees of nodes");
                for (int i = 0; i < edgelist.edgeCount; i++)
                {
                    // Skip over temporarily deselected edges
                    if(!edgelist.selected[i])
                    {
                        continue;
                    }

                    // A weight of exactly zero counts as positive.
                    if (edgelist.weight[i] < 0)
                    {
                        // For each edge from an actor, increase actor's processed edge count
                        actorInfoNeg[edgelist.source[i]]++;
                        edgeCountNeg++;
                    } else
                    {
                        // For each edge from an actor, increase actor's processed edge count
                        actorInfoPos[edgelist.source[i]]++;
                        edgeCountPos++;
                    }
                }
            }

            if (!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            // === Preparation section ===

            if(!abort)
            {
                // Prepare memory for processed node lists with
                // the size information obtained in the previous step

                writeLog("Initializing memory");
                adjListPos = new int[edgelist.actorCount][];

                for(int i=0; i < edgelist.actorCount; i++)
                {
                    // Sized exactly to the degree, so the fill step below leaves no unused slots.
                    adjListPos[i] = new int[actorInfoPos[i]];
                }

                adjListNeg = new int[edgelist.actorCount][];

                for(int i=0; i < edgelist.actorCount; i++)
                {
                    adjListNeg[i] = new int[actorInfoNeg[i]];
                }

                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            if(!abort)
            {
                // === Convert graph data to lists ===

                writeLog("Converting graph data to adjacency list format");

                for(int i=0; i < edgelist.edgeCount; i++)
                {
                    // Skip over temporarily deselected edges
                    if(!edgelist.selected[i])
                    {
                        continue;
                    }

                    int actor = edgelist.source[i];
                    int event = edgelist.target[i];

                    // Store actor to epoch connection in node list
                    if (edgelist.weight[i] < 0)
                    {
                        // Filled from the end with pre-decrement, so every counter is back at zero
                        // afterwards. The arrays are then free to be reused as edge maps.
                        adjListNeg[actor][--actorInfoNeg[actor]] = event;
                    } else
                    {
                        adjListPos[actor][--actorInfoPos[actor]] = event;
                    }
                }
            }

            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            // === Sort lists to allow binary search ===

            if(!abort)
            {
                writeLog("Sorting adjacency lists");

                for(int i=0; i < edgelist.actorCount && !abort; i++)
                {
                    // Sorted order is required by computeCooc and by the binary searches in
                    // checkAndSwap.
                    Arrays.sort(adjListPos[i]);
                }

                for(int i=0; i < edgelist.actorCount && !abort; i++)
                {
                    Arrays.sort(adjListNeg[i]);
                }
            }

            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            // === Map edge positions to actor IDs ===

            if(!abort)
            {
                writeLog("Creating mapping array for edges");
                int actPos = 0;
                int actNeg = 0;

                // Each slot stands for one edge and holds its actor. Picking a slot uniformly
                // therefore picks an actor with probability proportional to its degree on that
                // side.
                actorInfoPos = new int[edgeCountPos];
                actorInfoNeg = new int[edgeCountNeg];

                for(int i=0; i < edgelist.actorCount; i++)
                {
                    for(int j=0; j < adjListPos[i].length; j++)
                    {
                        actorInfoPos[actPos] = i;
                        actPos++;
                    }
                    for(int j=0; j < adjListNeg[i].length; j++)
                    {
                        actorInfoNeg[actNeg] = i;
                        actNeg++;
                    }
                }
            }

            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            // === Compute actor-actor cooccurrences ===

            if(!abort)
            {
                writeLog("Computing initial cooccurrences");

                // Count cooccurrences separately for each actor, then flatten 
                // data structure, instead of counting globally and having to 
                // do a complicated multidimensional matrix allocation

                // Temporary storage for actor counts
                LinkedList<Integer> tempCoocPos = new LinkedList<Integer>();
                LinkedList<Integer> tempCoocNeg = new LinkedList<Integer>();
                LinkedList<Integer> tempCoocMix = new LinkedList<Integer>();

                // Count cooccurrence between two actors
                int cooc;

                // For each actor
                actorLoop:
                for (int ac1 = 0; ac1 < edgelist.actorCount; ac1++)
                {
                    // For each actor (later in list), except the ones already tested
                    for (int ac2 = ac1 + 1; ac2 < edgelist.actorCount; ac2++)
                    {
                        // Stop if user aborted computation
                        if (abort)
                        {
                            break actorLoop;
                        }

                        // Compute cooccurrence for all pairs from positive side
                        cooc = computeCooc(adjListPos[ac1], adjListPos[ac2]);

                        // If cooccurrence found, store it
                        if (cooc > 0)
                        {
                            // Same-side counts are symmetric, so only ac2 > ac1 is stored.
                            // coocCount counts stored pairs, and each pair becomes exactly one
                            // output edge.
                            coocCount++;
                            tempCoocPos.addLast(ac2);
                            tempCoocPos.addLast(cooc);
                        }

                        // Compute cooccurrence for all pairs from negative side
                        cooc = computeCooc(adjListNeg[ac1], adjListNeg[ac2]);

                        // If cooccurrence found, store it
                        if (cooc > 0)
                        {
                            coocCount++;
                            tempCoocNeg.addLast(ac2);
                            tempCoocNeg.addLast(cooc);
                        }
                    }

                    // The mixed count is not symmetric: pos(ac1) against neg(ac2) differs from
                    // pos(ac2) against neg(ac1). So every ordered pair except the actor with
                    // itself is tested.
                    for(int ac2 = 0; ac2 < edgelist.actorCount; ac2++)
                    {
                        if(abort)
                        {
                            break actorLoop;
                        }
                        if(ac1 != ac2)
                        {
                            // Compute cooccurrence for pairs between positive and negative actor lists
                            cooc = computeCooc(adjListPos[ac1], adjListNeg[ac2]);

                            // If cooccurrence found, store it
                            if(cooc > 0)
                            {
                                coocCount++;
                                tempCoocMix.addLast(ac2);
                                tempCoocMix.addLast(cooc);
                            }
                        }
                    }

                    int i;
                    // Move data to individual structures
                    coocPos[ac1] = new int[tempCoocPos.size()];
                    // New long arrays start at zero, which the per-walk sums rely on.
                    genCoocPos[ac1] = new long[tempCoocPos.size()];
                    i=0;
                    while (!tempCoocPos.isEmpty())
                    {
                        coocPos[ac1][i++] = tempCoocPos.removeFirst();
                    }

                    coocNeg[ac1] = new int[tempCoocNeg.size()];
                    genCoocNeg[ac1] = new long[tempCoocNeg.size()];
                    i=0;
                    while (!tempCoocNeg.isEmpty())
                    {
                        coocNeg[ac1][i++] = tempCoocNeg.removeFirst();
                    }
                    
                    coocMix[ac1] = new int[tempCoocMix.size()];
                    genCoocMix[ac1] = new long[tempCoocMix.size()];
                    i = 0;
                    while (!tempCoocMix.isEmpty())
                    {
                        coocMix[ac1][i++] = tempCoocMix.removeFirst();
                    }
                }

            }
            
            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }

            // === Perform random walks ===
            if(!abort)
            {
                writeLog("Performing random walks");

                int actorID1;
                int actorID2;
                int[] actor1;
                int[] actor2;
                int[] oppActor1;
                int[] oppActor2;
                
                // Timing progress
                long startTime = System.currentTimeMillis();
                int time;
                String timeLabel;
                // Rounds walks/100 up, so progress updates about 100 times. For example, 250 walks
                // give an interval of 3, and under 100 walks every walk reports. With 0 walks the
                // loop never runs, so the modulo by zero is never reached.
                int interval = walks/100 + ((walks % 100 == 0) ? 0 : 1);
                int percent;

                // For each random walk
                walkLoop:
                for(int i=0; i<walks; i++)
                {
                    // Run permutation attempts
                    for(int j=0; j<steps; j++)
                    {
                        if(abort)
                        {
                            break walkLoop;
                        }

                        // Choose two random edges from the same side
                        if(rng.nextInt(edgelist.selectedCount) < edgeCountPos)
                        {
                            // The side is picked with probability proportional to its edge count,
                            // and both edges come from that side, so a swap never changes an
                            // edge's sign.
                            actorID1 = actorInfoPos[rng.nextInt(edgeCountPos)];
                            actorID2 = actorInfoPos[rng.nextInt(edgeCountPos)];
                            
                            // Each chosen actor owns at least one edge on this side, so nextInt on
                            // the list length never gets zero. The opposite lists are passed to
                            // checkAndSwap so a swap cannot create an event the actor already has
                            // on the other side.
                            actor1 = adjListPos[actorID1];
                            actor2 = adjListPos[actorID2];
                            oppActor1 = adjListNeg[actorID1];
                            oppActor2 = adjListNeg[actorID2];
                        } else
                        {
                            actorID1 = actorInfoNeg[rng.nextInt(edgeCountNeg)];
                            actorID2 = actorInfoNeg[rng.nextInt(edgeCountNeg)];
                        
                            actor1 = adjListNeg[actorID1];
                            actor2 = adjListNeg[actorID2];
                            oppActor1 = adjListPos[actorID1];
                            oppActor2 = adjListPos[actorID2];
                        }
                        

                        // Try to swap two positions in the adjacency arrays
                        checkAndSwap(
                                actor1, rng.nextInt(actor1.length),
                                actor2, rng.nextInt(actor2.length),
                                oppActor1, oppActor2
                                );
                    }

                    // Count cooccurrences
                    int coocPosition;
                    
                    // For each actor
                    for(int ac1=0; ac1 < edgelist.actorCount; ac1++)
                    {
                        // For each stored actor (for the positive side)
                        for(coocPosition=0; coocPosition < coocPos[ac1].length; coocPosition++)
                        {
                            if(abort)
                            {
                                break walkLoop;
                            }
                            
                            // Get potential cooccurring actor
                            int ac2 = coocPos[ac1][coocPosition];

                            // Transfer cooccurrence count into general cooccurrence list
                            int cooc = computeCooc(adjListPos[ac1], adjListPos[ac2]);
                            // The adjacency lists are not reset between walks; each walk continues
                            // from the previous permuted state. The loop's own increment plus this
                            // one advance by 2, one pair per pass. Only pairs that cooccurred
                            // initially are tracked.
                            genCoocPos[ac1][coocPosition] += cooc;
                            coocPosition++;
                            genCoocPos[ac1][coocPosition] += cooc*cooc;
                        }
                        
                        // For each stored actor (for the negative side)
                        for(coocPosition=0; coocPosition < coocNeg[ac1].length; coocPosition++)
                        {
                            if(abort)
                            {
                                break walkLoop;
                            }
                            
                            // Get potential cooccurring actor
                            int ac2 = coocNeg[ac1][coocPosition];

                            // Transfer cooccurrence count into general cooccurrence list
                            int cooc = computeCooc(adjListNeg[ac1], adjListNeg[ac2]);
                            genCoocNeg[ac1][coocPosition] += cooc;
                            coocPosition++;
                            genCoocNeg[ac1][coocPosition] += cooc*cooc;
                        }
                        
                        // For each stored actor (for the unmatched side)
                        for(coocPosition=0; coocPosition < coocMix[ac1].length; coocPosition++)
                        {
                            if(abort)
                            {
                                break walkLoop;
                            }
                            
                            // Get potential cooccurring actor
                            int ac2 = coocMix[ac1][coocPosition];

                            // Transfer cooccurrence count into general cooccurrence list
                            int cooc = computeCooc(adjListPos[ac1], adjListNeg[ac2]);
                            genCoocMix[ac1][coocPosition] += cooc;
                            coocPosition++;
                            genCoocMix[ac1][coocPosition] += cooc*cooc;
                        }
                    }

                    if((i % interval) == 0)
                    {
                        percent = (int)((double)i/(double)walks*100);
                        time = (int)(System.currentTimeMillis() - startTime);
                        // Remaining time = elapsed * (walks/(i+1) - 1). For example, 10 s after
                        // the first of 100 walks gives 990 s, shown as "16 minutes".
                        time = (int)(time*((double)walks/(i+1.0)-1.0));
                        
                        if(time > 60*60*1000)
                        {
                            timeLabel = (time/(60*60*1000)) + " hours";
                        }else if(time > 60*1000)
                        {
                            timeLabel = (time/(60*1000)) + " minutes";
                        }else
                        {
                            timeLabel = (time/(1000)) + " seconds";
                        }
                        
                        caller.updateProgress(percent, ("Estimated time remaining: " + timeLabel));
                    }
                }
            }

            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
            }
            
            // Garbage cleanup
            adjListPos = null;
            adjListNeg = null;
            actorInfoPos = null;
            actorInfoNeg = null;
            
            // The adjacency and edge-map arrays are dropped before the output arrays are
            // allocated. The cooc arrays are still needed below.
            System.gc();
            
            if(!abort)
            {
                caller.updateProgress(100, "Finishing up");
                writeLog("Generating z-scores and edge list");

                // Create new edge list with resulting z-scores
                edgelist.eventCount = 0;
                // The result replaces the input edge list in the same object. Since one edge is
                // written per stored pair, pos ends at coocCount.
                edgelist.edgeCount = coocCount;
                edgelist.resetMinMax();
                edgelist.duplexResults = true;

                edgelist.weight = new double[coocCount];
                edgelist.source = new int[coocCount];
                edgelist.target = new int[coocCount];
                edgelist.selected = new boolean[coocCount];
                Arrays.fill(edgelist.selected, true);
                int pos = 0;

                // For each actor
                for(int ac1=0; ac1 < edgelist.actorCount && !abort; ac1++)
                {
                    double mean;
                    double meanOfSquares;
                    double initCooc;
                    double zscore;
                    
                    // For each stored actor pair
                    for(int c=0; c < coocPos[ac1].length; c++)
                    {
                        int ac2 = coocPos[ac1][c];
                        mean = (double)genCoocPos[ac1][c]/(double)walks;
                        // ++c moves to the odd slot, so meanOfSquares and initCooc both read index
                        // c+1. initCooc is the count observed before any swaps.
                        meanOfSquares = (double)genCoocPos[ac1][++c]/(double)walks;
                        initCooc = (double)coocPos[ac1][c];
                        // z = (observed - mean) / sqrt(E[x^2] - mean^2). For example, 4 walks
                        // summing to 8 with squares summing to 20 give mean 2 and variance 1, so
                        // an observed count of 4 yields z = 2.
                        zscore = (initCooc - mean)/Math.sqrt((meanOfSquares - Math.pow(mean,2.0)));

                        // NaN arises when the variance is zero and the observed count equals the
                        // mean (0/0), when walks is 0, or when rounding makes the variance
                        // negative. Zero variance with a different observed count gives ±Infinity,
                        // which is kept.
                        if(Double.isNaN(zscore))
                        {
                            zscore = 0.0;
                        }

                        // IDs are shifted to 1-based so that the sign can mark the side.
                        // Positive-side pairs stay positive, negative-side pairs are negated, and
                        // 0 never occurs.
                        edgelist.source[pos] = ac1+1;
                        edgelist.target[pos] = ac2+1;
                        edgelist.weight[pos] = zscore;
                        edgelist.updateMinMax(zscore);
                        pos++;
                    }
                    
                    // For each stored actor pair
                    for(int c=0; c < coocNeg[ac1].length; c++)
                    {
                        int ac2 = coocNeg[ac1][c];
                        mean = (double)genCoocNeg[ac1][c]/(double)walks;
                        meanOfSquares = (double)genCoocNeg[ac1][++c]/(double)walks;
                        initCooc = (double)coocNeg[ac1][c];
                        zscore = (initCooc - mean)/Math.sqrt((meanOfSquares - Math.pow(mean,2.0)));

                        if(Double.isNaN(zscore))
                        {
                            zscore = 0.0;
                        }

                        edgelist.source[pos] = -(ac1+1);
                        edgelist.target[pos] = -(ac2+1);
                        edgelist.weight[pos] = zscore;
                        edgelist.updateMinMax(zscore);
                        pos++;
                    }
                    
                    // For each stored actor pair (positive actor to negative actor)
                    for(int c=0; c < coocMix[ac1].length; c++)
                    {
                        int ac2 = coocMix[ac1][c];
                        mean = (double)genCoocMix[ac1][c]/(double)walks;
                        meanOfSquares = (double)genCoocMix[ac1][++c]/(double)walks;
                        initCooc = (double)coocMix[ac1][c];
                        zscore = (initCooc - mean)/Math.sqrt((meanOfSquares - Math.pow(mean,2.0)));

                        if(Double.isNaN(zscore))
                        {
                            zscore = 0.0;
                        }

                        // In a mixed pair, the negative-side actor ac2 is the source and the
                        // positive-side actor ac1 is the target.
                        edgelist.source[pos] = -(ac2+1);
                        edgelist.target[pos] = ac1+1;
                        edgelist.weight[pos] = zscore;
                        edgelist.updateMinMax(zscore);
                        pos++;
                    }
                }
            }

            if(!abort)
            {
                writeLog("Done. Time required: " + tempTimer() + " ms");
                writeLog(edgelist.edgeCount + " edges generated");
            }

            if(abort)
            {
                status = 1;
                writeLog("Computation aborted");
            } else
            {
                writeLog("Computation completed. Total time required: " + stopTimer() + " ms");
            }
        } 
        catch (Exception e)
        {
            // Any nonzero status makes done() report an aborted computation.
            status = 2;
            String errstring = "Error Occured";
            errstring += "\n" + e.toString();
            for (StackTraceElement element : e.getStackTrace())
            {
                errstring += "\n" + element.toString();
            }
            writeLog(errstring);
        }
        
        // Pass log back to calling method
        return outStr.toString();
    }

    // === Helper methods ===

    // Compute the number of matching entries in two sorted EPOCH ID lists
    private int computeCooc(int[] list1, int[] list2)
    {
        // Keep track of found cooccurrences
        int cooc = 0;
        // Current indices for IDs in arrays
        int pos1 = 0;
        int pos2 = 0;

        // If both positions are still inside lists
        while(pos1 < list1.length && pos2 < list2.length)
        {
            // Advance first cursor if it has smaller element
            if(list1[pos1] < list2[pos2])
            {
                pos1++;
            }
            // Advance second cursor if it has a smaller element
            else if(list1[pos1] > list2[pos2])
            {
                pos2++;
            }
            // Otherwise we have a match
            else
            {
                cooc++;
                pos1++;
                pos2++;
            }
        }

        return cooc;
    }

    // While keeping the properties of the converted network
    // (i.e. every actor item has the same number of edges,
    // and every event item has the same number of edges as in 
    // the original), try to change two edges of the graph
    private void checkAndSwap(int[] actor1, int index1in1, int[] actor2, int index2in2, int[] oppActor1, int[] oppActor2)
    {
        // Insertion positions for binary search
        int insertPos2in1;
        int insertPos1in2;

        // Get items from array, check if swap is possible at all
        int item2 = actor2[index2in2];
        // If both picks hit the same actor, actor1 and actor2 are the same array and item2 is
        // found here, so self-swaps always return. Both searches run before any element moves, so
        // both insertion points refer to the unmodified arrays.
        insertPos2in1 = Arrays.binarySearch(actor1, item2); // actor2 item in actor1

        // Item is already in list, skip
        if (insertPos2in1 >= 0)
        {
            return;
        }

        // Get item from array, check if swap is possible at all
        int item1 = actor1[index1in1];
        insertPos1in2 = Arrays.binarySearch(actor2, item1); // actor1 item in actor2

        // Item is already in list, skip
        if (insertPos1in2 >= 0)
        {
            return;
        }

        // Check if replacement edge already exists in opposite weight side
        if (oppActor1 != null && Arrays.binarySearch(oppActor1, item2) >= 0)
        {
            return;
        }
        if (oppActor2 != null && Arrays.binarySearch(oppActor2, item1) >= 0)
        {
            return;
        }

        // Binary search returns -(insertionPoint + 1)
        insertPos2in1 = -(insertPos2in1 + 1);
        insertPos1in2 = -(insertPos1in2 + 1);

        // Shift items in second list between current position and insertion position
        if (insertPos1in2 <= index2in2)
        {
            // For example, [2,5,8,11] with index 2 (8) removed and 3 inserted at point 1 shifts 5
            // right, giving [2,3,5,11].
            for (int i = index2in2; i > insertPos1in2; i--)
            {
                actor2[i] = actor2[i - 1];
            }
        } 
        else
        {
            // Removed item lies before the insertion point
            insertPos1in2--;
            for (int i = index2in2; i < insertPos1in2; i++)
            {
                actor2[i] = actor2[i + 1];
            }
        }
        actor2[insertPos1in2] = item1; // Insert first item into second list

        // Shift items in first list between current position and insertion position
        if (insertPos2in1 <= index1in1)
        {
            for (int i = index1in1; i > insertPos2in1; i--)
            {
                actor1[i] = actor1[i - 1];
            }
        } 
        else
        {
            // Removed item lies before the insertion point
            insertPos2in1--;
            for (int i = index1in1; i < insertPos2in1; i++)
            {
                actor1[i] = actor1[i + 1];
            }
        }
        actor1[insertPos2in1] = item2; // Insert second item into first list
    }
}
