/*
 * Stand-in for the GraphView library's line graph: GraphView draws every series as a line.
 */
package com.jjoe64.graphview;

import android.content.Context;

public class LineGraphView extends GraphView {

    public LineGraphView(Context context, String title) {
        super(context, title);
    }
}
