/*
 * Tests, for each pair of actors in a signed network, whether the number of targets they share is
 * higher than chance. It does this separately for two positive lists, two negative lists, and a
 * positive list against a negative one. Selected edges are split by the sign of their weight into
 * sorted adjacency lists, and the initial shared-target count of each pair is stored. A swap
 * process that keeps every actor's degree then rewires the lists repeatedly, and a per-pair
 * counter is raised whenever the rewired count reaches the initial one. Counter divided by walks
 * becomes the edge weight of a new result list that replaces the input edge list; computeCooc and
 * checkAndSwap both rely on the adjacency lists staying sorted.
 */
package comp;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

import main.Nexus;
import main.Settings;

import tools.LogWriter;

public class DuplexPvalueOMP extends OMPComputer {

	/**
	 * Per source actor, the sorted targets of its selected non-negative edges; rewired in place
	 * during the walks.
	 */
	private int[][] adjListPos;
	private int[][] adjListNeg;
	/**
	 * Per actor, flat triples (other actor, initial shared count, hit counter); positive and
	 * negative pairs are stored only for the higher-numbered partner, mixed pairs for every other
	 * actor.
	 */
	private int[][] coocPos;
	private int[][] coocNeg;
	private int[][] coocMix;
	private Random rng;
	/**
	 * Number of walks; hit counters are divided by this to give the p-values.
	 */
	int walks;
	/**
	 * Swap attempts per walk; zero or less is replaced in doInBackground by n·ln(n) over the
	 * selected edges, e.g. 1000 edges gives about 6907.
	 */
	int steps;
	
	public DuplexPvalueOMP(Nexus owner, Settings settings, LogWriter log) {

		super(owner, settings, log);
		rng = new Random(settings.get_COMP_randomSeed());
		walks = settings.get_COMP_samples();
		steps = settings.get_COMP_walkLength();
		
	}

	@Override
	protected String doInBackground() {

		writeLog("Computation started (duplex, p-value)");
		startTimer();

		try {

			//set up variables
			coocPos = new int[edgelist.actorCount][];
			coocNeg = new int[edgelist.actorCount][];
			coocMix = new int[edgelist.actorCount][];
			int[] actorInfoPos = new int[edgelist.actorCount];
			int[] actorInfoNeg = new int[edgelist.actorCount];
			int[] actor1, actor2, oppActor1, oppActor2;
			double weight;
			int edgeCountPos = 0;
			int edgeCountNeg = 0;
			int coocCount = 0;
			int walk, i, ac1, ac2;
			int cooc, coocPos1, coocPos2;
			int time;
			String timeLabel;

			//determine number of steps to make
			if(steps <= 0) steps = (int)(Math.log(edgelist.selectedCount) * edgelist.selectedCount);

			//compute degree of all nodes
			if(!abort) {
				writeLog("Computing degrees of nodes");
				for(i = 0; i < edgelist.edgeCount; ++i) {
					if(edgelist.selected[i]) {
						if(edgelist.weight[i] < 0.0) {
							// Degrees are counted per source only, because the lists hold outgoing
							// targets.
							++actorInfoNeg[edgelist.source[i]];
							++edgeCountNeg;
						}
						else {
							++actorInfoPos[edgelist.source[i]];
							++edgeCountPos;
						}
					}
				}
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");

			//generate adjacency lists with proper sizes
			if(!abort) {

				writeLog("Initializing memory");

				adjListPos = new int[edgelist.actorCount][];
				for(i = 0; i < edgelist.actorCount; ++i)
					adjListPos[i] = new int[actorInfoPos[i]];
				adjListNeg = new int[edgelist.actorCount][];
				for(i = 0; i < edgelist.actorCount; ++i)
					adjListNeg[i] = new int[actorInfoNeg[i]];

				writeLog("Done. Time required: " + tempTimer() + " ms");
			}

			//fill adjacency lists
			if(!abort) {

				writeLog("Converting graph data to adjacency list format");

				for(i = 0; i < edgelist.edgeCount; ++i) {
					if(edgelist.selected[i]) {
						ac1 = edgelist.source[i];
						ac2 = edgelist.target[i];
						if(edgelist.weight[i] < 0.0) {
							// The degree arrays are reused as fill cursors, filling each list from
							// its end down to index 0.
							adjListNeg[ac1][--actorInfoNeg[ac1]] = ac2;
						}
						else {
							adjListPos[ac1][--actorInfoPos[ac1]] = ac2;
						}
					}
				}
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");

			//sort adjacency lists
			if(!abort) {

				writeLog("Sorting adjacency lists");
				// Sorting is required before computeCooc's merge and checkAndSwap's binary
				// searches.
				for(ac1 = 0; ac1 < edgelist.actorCount && !abort; ++ac1) Arrays.sort(adjListPos[ac1]);
				for(ac1 = 0; ac1 < edgelist.actorCount && !abort; ++ac1) Arrays.sort(adjListNeg[ac1]);
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");

			//allocate memory for mapping arrays
			if(!abort) {

				writeLog("Creating mapping array for edges");
				int actPos = 0;
				int actNeg = 0;
				// Arrays are reused to map each edge slot to its source actor, so a uniform pick
				// among them chooses an actor with probability proportional to its degree.
				actorInfoPos = new int[edgeCountPos];
				actorInfoNeg = new int[edgeCountNeg];
				for(ac1 = 0; ac1 < edgelist.actorCount; ++ac1) {
					for(i = 0; i < adjListPos[ac1].length; ++i) {
						actorInfoPos[actPos] = ac1;
						++actPos;
					}
					for(i = 0; i < adjListNeg[ac1].length; ++i) {
						actorInfoNeg[actNeg] = ac1;
						++actNeg;
					}
				}
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");
			
			//compute initial cooccurrences
			if(!abort) {

				writeLog("Computing initial cooccurrences");

				LinkedList<Integer> tempCoocPos = new LinkedList<Integer>();
				LinkedList<Integer> tempCoocNeg = new LinkedList<Integer>();
				LinkedList<Integer> tempCoocMix = new LinkedList<Integer>();

				coocLoop: for(ac1 = 0; ac1 < edgelist.actorCount; ++ac1) {

					for(ac2 = ac1+1; ac2 < edgelist.actorCount; ++ac2) {
						if(abort) break coocLoop;
						cooc = computeCooc(adjListPos[ac1], adjListPos[ac2]);
						if(cooc > 0) {
							++coocCount;
							tempCoocPos.addLast(ac2);
							tempCoocPos.addLast(cooc);
							tempCoocPos.addLast(0);
						}
						cooc = computeCooc(adjListNeg[ac1], adjListNeg[ac2]);
						if(cooc > 0) {
							++coocCount;
							tempCoocNeg.addLast(ac2);
							tempCoocNeg.addLast(cooc);
							tempCoocNeg.addLast(0);
						}
					}

					// Mixed overlap is not symmetric (positive of ac1 against negative of ac2), so
					// every ordered pair except the self pair is checked.
					for(ac2 = 0; ac2 < edgelist.actorCount; ++ac2) {
						if(abort) break coocLoop;
						if(ac1 != ac2) {
							cooc = computeCooc(adjListPos[ac1], adjListNeg[ac2]);
							if(cooc > 0) {
								++coocCount;
								tempCoocMix.addLast(ac2);
								tempCoocMix.addLast(cooc);
								tempCoocMix.addLast(0);
							}
						}
					}
					// The lists are drained into arrays per ac1, leaving them empty for the next
					// actor.
					coocPos[ac1] = new int[tempCoocPos.size()];
					for(i = 0; !tempCoocPos.isEmpty();) coocPos[ac1][i++] = tempCoocPos.removeFirst();
					coocNeg[ac1] = new int[tempCoocNeg.size()];
					for(i = 0; !tempCoocNeg.isEmpty();) coocNeg[ac1][i++] = tempCoocNeg.removeFirst();
					coocMix[ac1] = new int[tempCoocMix.size()];
					for(i = 0; !tempCoocMix.isEmpty();) coocMix[ac1][i++] = tempCoocMix.removeFirst();
				}
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");

			//generate random graphs
			if(!abort) {

				writeLog("Performing random walks");
				long start = System.currentTimeMillis();
				// Progress interval is walks/100 rounded up, e.g. 250 walks gives 3, so progress
				// is reported about 100 times.
				int interval = (walks / 100) + ((walks % 100 == 0) ? 0 : 1);
				progressLoop: for(walk = 0; walk < walks; ++walk) {

					//perform trades per network
					for(i = 0; i < steps; ++i) {
						if(abort) break progressLoop;
						// Positive network is chosen with probability edgeCountPos over
						// selectedCount, then two actors are chosen by degree within it.
						coocPos1 = rng.nextInt(edgelist.selectedCount);
						if(coocPos1 < edgeCountPos) {
							coocPos1 = actorInfoPos[rng.nextInt(edgeCountPos)];
							coocPos2 = actorInfoPos[rng.nextInt(edgeCountPos)];
							actor1 = adjListPos[coocPos1];
							actor2 = adjListPos[coocPos2];
							oppActor1 = adjListNeg[coocPos1];
							oppActor2 = adjListNeg[coocPos2];
						}
						else {
							coocPos1 = actorInfoNeg[rng.nextInt(edgeCountNeg)];
							coocPos2 = actorInfoNeg[rng.nextInt(edgeCountNeg)];
							actor1 = adjListNeg[coocPos1];
							actor2 = adjListNeg[coocPos2];
							oppActor1 = adjListPos[coocPos1];
							oppActor2 = adjListPos[coocPos2];
						}
						// The opposite-sign lists are passed so a swap cannot create a target that
						// the actor already reaches with the other sign.
						checkAndSwap(actor1, rng.nextInt(actor1.length), actor2, rng.nextInt(actor2.length), oppActor1, oppActor2);
					}

					//count cooccurrences at least as high as the initial ones
					//entries are stored as triples (other actor, initial cooccurrence, counter)
					for(ac1 = 0; ac1 < edgelist.actorCount; ++ac1) {

						for(i = 0; i < coocPos[ac1].length; ++i) {
							if(abort) break progressLoop;
							// Each pass of the loop consumes one triple: i++ reads the partner, i
							// now points at the initial count, and the extra ++i plus the loop's
							// ++i move past the counter.
							ac2 = coocPos[ac1][i++];
							cooc = computeCooc(adjListPos[ac1], adjListPos[ac2]);
							if(cooc >= coocPos[ac1][i]) {
								++i;
								++coocPos[ac1][i];
							}
							else ++i;
						}
						for(i = 0; i < coocNeg[ac1].length; ++i) {
							if(abort) break progressLoop;
							ac2 = coocNeg[ac1][i++];
							cooc = computeCooc(adjListNeg[ac1], adjListNeg[ac2]);
							if(cooc >= coocNeg[ac1][i]) {
								++i;
								++coocNeg[ac1][i];
							}
							else ++i;
						}
						for(i = 0; i < coocMix[ac1].length; ++i) {
							if(abort) break progressLoop;
							ac2 = coocMix[ac1][i++];
							cooc = computeCooc(adjListPos[ac1], adjListNeg[ac2]);
							if(cooc >= coocMix[ac1][i]) {
								++i;
								++coocMix[ac1][i];
							}
							else ++i;
						}
					}

					//update progress
					if(walk % interval == 0) {
						int percent = (int)((((double)walk) / ((double)walks))*100.0);
						time = (int)(System.currentTimeMillis() - start);
						// Remaining time is elapsed·(walks/(walk+1) − 1); e.g. 5000 ms after walk
						// 9 of 100 gives 45000 ms, shown as 45 seconds.
						time = (int)(time * (((double)walks / (double)(walk+1)) - 1.0));
						if(time > 3600000) timeLabel = (time/3600000) + " hours";
						else if(time > 60000) timeLabel = (time/60000) + " minutes";
						else timeLabel = (time/1000) + " seconds";
						caller.updateProgress(percent, "Estimated time remaining: " + timeLabel);
					}
				}
			
			}
			if(!abort) writeLog("Done. Time required: " + tempTimer() + " ms");

			//free up memory
			adjListPos = null;
			adjListNeg = null;
			actorInfoPos = actorInfoNeg = null;
			System.gc();

			//count edges and generate output
			if(!abort) {

				caller.updateProgress(100, "Finishing up");
				writeLog("Generating p-values and edge list");
				
				edgelist.eventCount = 0;
				// coocCount counts every stored triple, so pos ends exactly at the array length.
				edgelist.edgeCount = coocCount;
				edgelist.resetMinMax();
				edgelist.duplexResults = true;
				edgelist.weight = new double[coocCount];
				edgelist.source = new int[coocCount];
				edgelist.target = new int[coocCount];
				edgelist.selected = new boolean[coocCount];
				Arrays.fill(edgelist.selected, true);
				int pos = 0;
				for(ac1 = 0; ac1 < edgelist.actorCount && !abort; ++ac1) {
					for(ac2 = 0; ac2 < coocPos[ac1].length;) {
						weight = ((double)coocPos[ac1][ac2 + 2]) / walks;
						// Actor ids are shifted by one so they can be negated: positive ids mark
						// the positive network and negative ids the negative one, which would be
						// impossible for actor 0.
						edgelist.source[pos] = ac1 + 1;
						edgelist.target[pos] = coocPos[ac1][ac2] + 1;
						edgelist.weight[pos] = weight;
						edgelist.updateMinMax(weight);
						ac2 += 3;
						++pos;
					}
					for(ac2 = 0; ac2 < coocNeg[ac1].length;) {
						weight = ((double)coocNeg[ac1][ac2 + 2]) / walks;
						edgelist.source[pos] = -(ac1 + 1);
						edgelist.target[pos] = -(coocNeg[ac1][ac2] + 1);
						edgelist.weight[pos] = weight;
						edgelist.updateMinMax(weight);
						ac2 += 3;
						++pos;
					}
					for(ac2 = 0; ac2 < coocMix[ac1].length;) {
						weight = ((double)coocMix[ac1][ac2 + 2]) / walks;
						// Mixed pairs use the partner's negative list as source and ac1's positive
						// list as target, matching the order used in computeCooc.
						edgelist.source[pos] = -(coocMix[ac1][ac2] + 1);
						edgelist.target[pos] = ac1 + 1;
						edgelist.weight[pos] = weight;
						edgelist.updateMinMax(weight);
						ac2 += 3;
						++pos;
					}
				}
			}
			if(!abort) {
				writeLog("Done. Time required: " + tempTimer() + " ms");
				writeLog(edgelist.edgeCount + " edges generated");
			}
			
			//print closing messages
			if(abort) {
				status = 1;
				writeLog("Computation aborted");
			}
			else writeLog("Computation completed. Total time required: " + stopTimer() + " ms");
		}
		catch(Exception e) {
			// Status 2 marks an error, while 1 marks an abort; the full stack trace goes to the
			// log.
			status = 2;
			String errstring = "Error Occured";
			errstring += "\n" + e.toString();
			for(StackTraceElement element : e.getStackTrace()) {
				errstring += "\n" + element.toString();
			}
			writeLog(errstring);
		}

		return outStr.toString();

	}

	/**
	 * Counts common values of two ascending arrays by a linear merge, e.g. [1,3,5] and [3,4,5]
	 * give 2; unsorted input gives wrong counts.
	 */
	private int computeCooc(int[] list1, int[] list2) {
	
		int cooc = 0;
		int pos1 = 0;
		int pos2 = 0;
	
		while(pos1 < list1.length && pos2 < list2.length) {
			if(list1[pos1] < list2[pos2]) ++pos1;
			else if(list1[pos1] > list2[pos2]) ++pos2;
			else {
				++cooc;			
				++pos1;
				++pos2;
			}
		}
	
		return cooc;
	}

	/**
	 * Exchanges one target between two same-sign lists, keeping both sorted, so every actor's
	 * degree is unchanged. When both arrays are the same actor's list, item2 is always found in
	 * actor1, so the swap is skipped.
	 */
	private void checkAndSwap(int[] actor1, int index1in1, int[] actor2, int index2in2, int[] oppActor1, int[] oppActor2) {

		//define helper variables
		int index1in2;
		int index2in1;
		int item1 = 0;
		int item2 = 0;
		int i;

		//check to make sure swap is legal
		//i.e., neither item is already in the other actor's adjacency list or its opposite-sign list
		item2 = actor2[index2in2];
		index2in1 = Arrays.binarySearch(actor1, item2);
		// A non-negative result means item2 is already a target of actor1, and a swap would
		// duplicate it.
		if(index2in1 >= 0) return;
		item1 = actor1[index1in1];
		index1in2 = Arrays.binarySearch(actor2, item1);
		if(index1in2 >= 0) return;
		if(oppActor1 != null) {
			if(Arrays.binarySearch(oppActor1, item2) >= 0) return;
		}
		if(oppActor2 != null) {
			if(Arrays.binarySearch(oppActor2, item1) >= 0) return;
		}

		//convert insertion points to proper index
		index2in1 = -(index2in1+1);
		index1in2 = -(index1in2+1);

		//move items to fill removal spots (needed to fit new items in their slots)
		//this leaves 2 vacancies at the correct locations
		if(index1in2 <= index2in2) {
			// Case 1: the insertion point is at or before the removed slot, so the entries between
			// shift right by one. E.g. with [2,5,9], removing index 2 and inserting 4 at 1 gives
			// [2,4,5].
			for(i = index2in2; i > index1in2; --i) actor2[i] = actor2[i-1];
		}
		else {
			// Case 2: the insertion point is after the removed slot, so the removal shifts it left
			// by one and the entries shift left. E.g. with [2,5,9], removing index 0 and inserting
			// 7 gives [5,7,9].
			--index1in2;
			for(i = index2in2; i < index1in2; ++i) actor2[i] = actor2[i+1];
		}
		actor2[index1in2] = item1;
		if(index2in1 <= index1in1) {
			for(i = index1in1; i > index2in1; --i) actor1[i] = actor1[i-1];
		}
		else {
			--index2in1;
			for(i = index1in1; i < index2in1; ++i) actor1[i] = actor1[i+1];
		}
		actor1[index2in1] = item2;

	}

}
