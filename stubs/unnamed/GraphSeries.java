/*
 * Stand-in for the GraphView library's series: a description, a line style and its points.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphSeries {

    public static class Style {
        public int color = Color.DKGRAY;
        public int thickness = 3;
    }

    private final String description;
    private final Style style;
    private final List<GraphDataPoint> values;

    public GraphSeries(String description, Style style, GraphDataPoint[] values) {
        this.description = description;
        this.style = style != null ? style : new Style();
        this.values = new ArrayList<GraphDataPoint>(Arrays.asList(values));
    }

    public Style getStyle() {
        return style;
    }

    public String getDescription() {
        return description;
    }

    public List<GraphDataPoint> getValues() {
        return values;
    }

    /** Adds a point and keeps the newest maxDataCount; the graph always shows them all. */
    public void appendData(GraphDataPoint point, boolean scrollToEnd, int maxDataCount) {
        values.add(point);
        while (values.size() > maxDataCount)
            values.remove(0);
    }
}
