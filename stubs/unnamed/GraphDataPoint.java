/*
 * Stand-in for the GraphView library's data point.
 */
package unnamed;

public interface GraphDataPoint {

    double getX();

    double getY();
}
