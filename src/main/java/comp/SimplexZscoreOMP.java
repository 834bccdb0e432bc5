/*
 * Computes, for each pair of actors sharing at least one event, a z-score comparing their observed
 * shared-event count with counts sampled by degree-preserving random rewiring of the selected
 * actor–event edges, and writes the scores into the edge list as actor–actor weights.
 * doInBackground builds sorted per-actor event arrays, a slot-to-actor map for degree-weighted
 * sampling and the observed co-occurrence table. It then runs walks rounds of checkAndSwap steps
 * and adds each computeCooc recount and its square to running sums. Swaps persist across rounds,
 * so the rounds form one continuing chain. Status becomes 1 on abort and 2 on an exception.
 */
package comp;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

import main.Nexus;
import main.Settings;

import tools.LogWriter;

public class SimplexZscoreOMP extends OMPComputer {
	
	/**
	 * First holds each actor's degree, then serves as each actor's write cursor while adjList is
	 * filled, and is finally replaced by a map from edge slot to owning actor.
	 */
	private int[] actorInfo;
	private int[][] adjList;
	/**
	 * Per actor ac1, flat pairs (ac2, observed count) for each ac2 > ac1 sharing an event.
	 */
	private int[][] cooccurrences;
	/**
	 * Parallel to cooccurrences: the ac2 slot accumulates the sampled counts over all rounds, and
	 * the next slot accumulates their squares.
	 */
	private long[][] generatedCoocs;
	
	/**
	 * Seeded from the settings, so the same input and seed repeat the same sequence of swaps.
	 */
	Random rng;
	int walks;
	int steps;
	
	public SimplexZscoreOMP(Nexus nexus, Settings set, LogWriter log) {
		super(nexus, set, log);
		
		rng = new Random(set.get_COMP_randomSeed());
		walks = set.get_COMP_samples();
		steps = set.get_COMP_walkLength();
	}
	
	@Override
	protected String doInBackground() {
		
		writeLog("Computation started (simplex, z-score)");
		startTimer();
		
		try {
			cooccurrences = new int[edgelist.actorCount][];
			generatedCoocs = new long[edgelist.actorCount][];
			actorInfo = new int[edgelist.actorCount];
			
			// Counts stored actor pairs and later sizes the output; when the walk length setting
			// is not positive, the next line uses n·ln(n) over selected edges, e.g. 1000 edges
			// give about 6907 swap attempts per round.
			int coocCount = 0;
			
			// Check default settings
			if(steps <= 0) steps = (int)(Math.log(edgelist.selectedCount) * edgelist.selectedCount);
			
			// Compute degrees of nodes
			
			if(!abort) {
				writeLog("Computing degrees of nodes");
				for(int i = 0; i < edgelist.edgeCount; i++) {
					if(edgelist.selected[i]) actorInfo[edgelist.source[i]]++;
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Allocate adjacency list
			if(!abort) {
				writeLog("Initializing memory");
				adjList = new int[edgelist.actorCount][];
				for(int i = 0; i < edgelist.actorCount; i++) adjList[i] = new int[actorInfo[i]];
				writeLog("Done. Time required: " + tempTimer() + " ms");
			}
			
			// Convert to adjacency list
			if(!abort) {
				writeLog("Converting graph data to adjacency list format");
				for(int i = 0; i < edgelist.edgeCount; i++) {
					if(edgelist.selected[i]) {
						int actor = edgelist.source[i];
						int event = edgelist.target[i];
						// Pre-decrementing fills each array from the back and leaves every counter
						// at zero; fill order is irrelevant because the next phase sorts.
						adjList[actor][--actorInfo[actor]] = event;
					}
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Sort event lists
			if(!abort) {
				writeLog("Sorting adjacency lists");
				for(int i = 0; i < edgelist.actorCount; i++) {
					if(abort) break;
					// computeCooc's merge and checkAndSwap's binary searches both need these
					// arrays sorted.
					Arrays.sort(adjList[i]);
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Generate mapping array, allocate memory
			if(!abort) {
				writeLog("Creating mapping array for edges");
				
				int actPos = 0;
				// One entry per selected edge naming its actor, so a uniform index picks actors in
				// proportion to degree; degrees 3 and 1 give [0,0,0,1], choosing actor 0 three
				// times in four.
				actorInfo = new int[edgelist.selectedCount];
				
				for(int i = 0; i < edgelist.actorCount; i++) {
					for(int j = 0; j < adjList[i].length; j++) {
						actorInfo[actPos] = i;
						actPos++;
					}
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Generate initial cooccurrences
			if(!abort) {
				
				writeLog("Computing initial cooccurrences");
				
				LinkedList<Integer> tempCooc = new LinkedList<Integer>();
				
				pairLoop:
				for(int ac1 = 0; ac1 < edgelist.actorCount; ac1++) {
					// Keeping only ac2 > ac1 with a positive count stores each unordered pair once
					// and never makes zero-overlap pairs into edges.
					for(int ac2 = ac1 + 1; ac2 < edgelist.actorCount; ac2++) {
						if(abort) break pairLoop;
						int cooc = computeCooc(adjList[ac1], adjList[ac2]);
						if(cooc > 0) {
							coocCount++;
							tempCooc.addLast(ac2);
							tempCooc.addLast(cooc);
						}
					}
					cooccurrences[ac1] = new int[tempCooc.size()];
					// Sized like the pair array so the sum and square-sum cells share the pair's
					// indices.
					generatedCoocs[ac1] = new long[tempCooc.size()];
					int i = 0;
					while(!tempCooc.isEmpty()) {
						cooccurrences[ac1][i++] = tempCooc.removeFirst();
					}
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Random walks
			if(!abort) {
				writeLog("Performing random walks");
				long startTime = System.currentTimeMillis();
				// Progress is reported every ceil(walks/100) rounds, e.g. 250 walks give an
				// interval of 3.
				int interval = (walks / 100) + (walks % 100 == 0 ? 0 : 1);
				walkLoop:
				for(int i = 0; i < walks; i++) {
					// perform random switching
					for(int j = 0; j < steps; j++) {
						if(abort) break walkLoop;
						int[] actor1 = adjList[actorInfo[rng.nextInt(actorInfo.length)]];
						int[] actor2 = adjList[actorInfo[rng.nextInt(actorInfo.length)]];
						
						// Exchanges one random event between the two actors, leaving actor and
						// event degrees unchanged; checkAndSwap skips attempts that would
						// duplicate an event.
						checkAndSwap(actor1, rng.nextInt(actor1.length), actor2, rng.nextInt(actor2.length));
					}
					// compute cooccurrences
					for(int ac1 = 0; ac1 < edgelist.actorCount; ac1++) {
						for(int coocPos = 0; coocPos < cooccurrences[ac1].length; coocPos++) {
							if(abort) break walkLoop;
							int ac2 = cooccurrences[ac1][coocPos];
							int cooc = computeCooc(adjList[ac1], adjList[ac2]);
							// coocPos++ moves from the ac2 slot to the count slot, so sum and
							// square-sum land in the pair's two cells; the loop's ++ then reaches
							// the next pair.
							generatedCoocs[ac1][coocPos++] += cooc;
							generatedCoocs[ac1][coocPos] += (cooc * cooc);
						}
					}
					if(i % interval == 0) {
						// Calculate percent complete and estimated remaining time
						int percent = (int)((((double)i)/((double)walks)) * 100.0d);
						int time = (int)(System.currentTimeMillis() - startTime);
						// Remaining time is elapsed·walks/(i+1) minus elapsed, e.g. 2000 ms after
						// round 9 of 100 gives 18000 ms.
						time = (int)(((double)time)*(((double)walks)/((i+1.0d)) - 1.0d));
						String timeLabel;
						if(time > 3600000) {
							timeLabel = "" + (time/3600000) + " hours"; 
						} else if(time > 60000) {
							timeLabel = "" + (time/60000) + " minutes";
						} else {
							timeLabel = "" + (time/1000) + " seconds";
						}
						caller.updateProgress(percent, "Estimated time remaining: " + timeLabel);
					}
				}
			}
			
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			// Clean up, generate edge list
			adjList = null;
			// Working arrays are dropped even after an abort; cooccurrences and generatedCoocs
			// stay because they feed the output.
			actorInfo = null;
			System.gc();
			
			if(!abort) {
				caller.updateProgress(100, "Finishing up");
				writeLog("Generating z-scores and edge list");
				edgelist.resetMinMax();
				// The edge list is rebuilt in place as actor–actor entries, one per stored pair,
				// replacing the actor–event data.
				edgelist.eventCount = 0;
				edgelist.edgeCount = coocCount;
				edgelist.duplexResults = false;
				edgelist.weight = new double[coocCount];
				edgelist.source = new int[coocCount];
				edgelist.target = new int[coocCount];
				edgelist.selected = new boolean[coocCount];
				Arrays.fill(edgelist.selected, true);
				int pos = 0;
				for(int ac1 = 0; ac1 < edgelist.actorCount; ac1++) {
					if(abort) break;
					for(int coocPos = 0; coocPos < cooccurrences[ac1].length; coocPos++) {
						int ac2 = cooccurrences[ac1][coocPos];
						double mean1 = (double)generatedCoocs[ac1][coocPos++] / (double)walks;
						double mean2 = (double)generatedCoocs[ac1][coocPos] / (double)walks;
						double initCooc = (double)cooccurrences[ac1][coocPos];
						// The spread is sqrt(mean of squares minus squared mean), e.g. observed 5,
						// sample mean 3 and mean square 10 give (5−3)/1 = 2.
						double zscore = (initCooc - mean1)/Math.sqrt(mean2 - Math.pow(mean1, 2));
						// NaN, such as 0/0 when every round reproduced the observed count, is
						// reported as 0.
						if(Double.isNaN(zscore)) zscore = 0;
						edgelist.source[pos] = ac1;
						edgelist.target[pos] = ac2;
						edgelist.weight[pos] = zscore;
						edgelist.updateMinMax(zscore);
						pos++;
					}
				}
			}
			
			if(!abort) {
				writeLog("Done. Time required: " + tempTimer() + " ms");
				writeLog(edgelist.edgeCount + " edges generated");
			}
			
			if(abort) {
				status = 1;
				writeLog("Computation aborted");
			} else {
				writeLog("Computation completed. Total time required: " + stopTimer() + " ms");
			}
			
		} catch(Exception e) {
			// Any exception ends the run with status 2 and logs its message and stack trace.
			status = 2;
			String errstring = "Error Occured"; 
			errstring += "\n"+e.toString();
			for(StackTraceElement element : e.getStackTrace()) errstring += "\n"+element.toString();
			writeLog(errstring);
		}
		return outStr.toString();
	}
	
	/**
	 * Counts values common to two ascending arrays in one merge pass; [1,3,5] and [3,4,5] give 2.
	 */
	private int computeCooc(int[] list1, int[] list2) {
		int cooc = 0;
		int pos1 = 0;
		int pos2 = 0;
		while(pos1 < list1.length && pos2 < list2.length) {
			if(list1[pos1] < list2[pos2]) pos1++;
			else if(list1[pos1] > list2[pos2]) pos2++;
			else {
				// common event found
				cooc++;
				pos1++;
				pos2++;
			}
		}
		
		return cooc;
	}

	/**
	 * Exchanges actor1[index1in1] and actor2[index2in2] while keeping both arrays sorted; it does
	 * nothing if either item already sits in the other array, which also covers the same actor
	 * drawn twice.
	 */
	private void checkAndSwap(int[] actor1, int index1in1, int[] actor2, int index2in2) {
		// moves item1 from actor1 into actor2 and item2 from actor2 into actor1
		
		// Check for duplicates
		int item2 = actor2[index2in2];
		int index2in1 = Arrays.binarySearch(actor1, item2);
		if(index2in1 >= 0) return; // item2 is already in actor1, would create a duplicate
		
		int item1 = actor1[index1in1];
		int index1in2 = Arrays.binarySearch(actor2, item1);
		if(index1in2 >= 0) return; // item1 is already in actor2, would create a duplicate
		
		// Preserves sort
		index2in1++; // binarySearch returns -(insertion point) - 1
		index2in1 = -index2in1; // make the index positive
		index1in2++; // binarySearch returns -(insertion point) - 1
		index1in2 = -index1in2; // make the index positive
		
		// The insertion point was found with item2 still present: at or before item2's slot,
		// elements shift right; after it, item2's removal moves the point down one and elements
		// shift left. E.g. [2,5,8], replacing 8 with 3: point 1 stays, giving [2,3,5].
		if(index1in2 <= index2in2) {
			for(int i = index2in2; i > index1in2; i--) {
				actor2[i] = actor2[i-1];
			}
		} else {
			index1in2--;
			for(int i = index2in2; i < index1in2; i++) {
				actor2[i] = actor2[i+1];
			}
		}
		actor2[index1in2] = item1;
		
		// Same placement for item2 within actor1.
		if(index2in1 <= index1in1) {
			for(int i = index1in1; i > index2in1; i--) {
				actor1[i] = actor1[i-1];
			}
		} else {
			index2in1--;
			for(int i = index1in1; i < index2in1; i++) {
				actor1[i] = actor1[i+1];
			}
		}
		actor1[index2in1] = item2;
	}
}
