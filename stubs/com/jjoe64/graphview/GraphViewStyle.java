/*
 * Stand-in for the GraphView library's style, with the one-letter setters that the app calls.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {

    int textColor = Color.BLACK;
    int legendWidth = 300;
    int verticalLines = 5;
    int horizontalLines = 5;
    int gridColor = Color.GRAY;

    /** Colour of the title and the legend's text. */
    public void a(int color) {
        textColor = color;
    }

    /** Width of the legend, in pixels. */
    public void b(int width) {
        legendWidth = width;
    }

    /** Number of vertical grid lines. */
    public void c(int count) {
        verticalLines = count;
    }

    /** Number of horizontal grid lines. */
    public void d(int count) {
        horizontalLines = count;
    }

    /** Colour of the grid. */
    public void e(int color) {
        gridColor = color;
    }
}
