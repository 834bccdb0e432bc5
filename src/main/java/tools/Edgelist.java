/*
 * Stores edge arrays, selection flags and counts, and tracks the range of absolute edge weights.
 */
package tools;

public class Edgelist {
    public String[] actorLabels;
    public int[] source;
    public int[] target;
    public double[] weight;
    public boolean[] selected;
    public int selectedCount;
    public int edgeCount;
    public int actorCount;
    public int eventCount;
    public double maxWeight;
    public double minWeight;
    public boolean duplexResults;
    public void updateMinMax(Double edge) {
        // Uses the magnitude, so -3.5 counts as 3.5.
        edge = edge >= 0 ? edge : -edge;
        minWeight = minWeight < edge ? minWeight : edge;
        maxWeight = maxWeight > edge ? maxWeight : edge;
    }
    public void resetMinMax() {
        maxWeight = 0;
        // Infinity lets the first updateMinMax value become the minimum.
        minWeight = Double.POSITIVE_INFINITY;
    }
}
