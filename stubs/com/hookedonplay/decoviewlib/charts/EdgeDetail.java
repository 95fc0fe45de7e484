package com.hookedonplay.decoviewlib.charts;

/**
 * Stand-in in stubs/ for DecoView's EdgeDetail, written from the app's calls.
 * This stand-in does not draw edges: the values are accepted and dropped.
 */
public class EdgeDetail {

    /** Which side of the arc the edge line runs along. */
    public enum EdgeType {
        EDGE_INNER,
        EDGE_OUTER
    }

    /**
     * @param type  side of the arc
     * @param color edge colour
     * @param ratio share of the line width the edge covers
     */
    public EdgeDetail(EdgeType type, int color, float ratio) {
    }
}
