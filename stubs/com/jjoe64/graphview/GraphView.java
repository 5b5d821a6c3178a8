/*
 * Stand-in for the GraphView charting library, whose served versions lack this API. It keeps the
 * series and draws each as a line between the y bounds, with a grid and a legend. It has no
 * gesture handling. Only the members that the app calls, under the names it calls them by.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.GraphDataPoint;
import unnamed.GraphSeries;

public class GraphView extends View {

    public enum LegendAlign { TOP, MIDDLE, BOTTOM }

    private final String title;
    private final GraphViewStyle style = new GraphViewStyle();
    private final List<GraphSeries> series = new ArrayList<GraphSeries>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double maxY = 100, minY = 0;
    private boolean showLegend;
    private LegendAlign legendAlign = LegendAlign.MIDDLE;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setManualYAxisBounds(double max, double min) {
        maxY = max;
        minY = min;
    }

    /** No gestures in this stand-in: the whole series is always shown. */
    public void setScrollable(boolean scrollable) {
    }

    /**
     * Ignored here; in the GraphView library setScalable(true) turns on pinch zoom.
     */
    public void setScalable(boolean scalable) {
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setLegendAlign(LegendAlign legendAlign) {
        this.legendAlign = legendAlign;
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    public void addSeries(GraphSeries graphSeries) {
        series.add(graphSeries);
        redrawAll();
    }

    public void redrawAll() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        float left = 0, top = textSize * 1.5f, right = getWidth(), bottom = getHeight();
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);
        paint.setColor(style.textColor);
        canvas.drawText(title, left, textSize, paint);

        paint.setColor(style.gridColor);
        for (int i = 0; i < style.horizontalLines; i++) {
            float y = top + (bottom - top) * i / Math.max(1, style.horizontalLines - 1);
            canvas.drawLine(left, y, right, y, paint);
        }
        for (int i = 0; i < style.verticalLines; i++) {
            float x = left + (right - left) * i / Math.max(1, style.verticalLines - 1);
            canvas.drawLine(x, top, x, bottom, paint);
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        for (GraphSeries s : series)
            for (GraphDataPoint p : s.getValues()) {
                minX = Math.min(minX, p.getX());
                maxX = Math.max(maxX, p.getX());
            }
        double spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
        for (GraphSeries s : series) {
            paint.setColor(s.getStyle().color);
            paint.setStrokeWidth(s.getStyle().thickness);
            float previousX = 0, previousY = 0;
            for (int i = 0; i < s.getValues().size(); i++) {
                GraphDataPoint p = s.getValues().get(i);
                float x = (float) (left + (p.getX() - minX) / spanX * (right - left));
                float y = (float) (bottom - (p.getY() - minY) / spanY * (bottom - top));
                if (i > 0)
                    canvas.drawLine(previousX, previousY, x, y, paint);
                previousX = x;
                previousY = y;
            }
        }

        if (!showLegend)
            return;
        float rowHeight = textSize * 1.4f, legendHeight = rowHeight * series.size();
        float legendTop = legendAlign == LegendAlign.TOP ? top
                : legendAlign == LegendAlign.BOTTOM ? bottom - legendHeight
                : (top + bottom - legendHeight) / 2;
        float legendLeft = right - style.legendWidth;
        for (int i = 0; i < series.size(); i++) {
            float y = legendTop + rowHeight * i;
            paint.setColor(series.get(i).getStyle().color);
            canvas.drawRect(legendLeft, y + rowHeight * 0.2f, legendLeft + textSize, y + rowHeight * 0.8f, paint);
            paint.setColor(style.textColor);
            canvas.drawText(series.get(i).getDescription(), legendLeft + textSize * 1.5f, y + rowHeight * 0.75f, paint);
        }
    }
}
