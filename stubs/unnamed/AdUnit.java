/*
 * Stand-in for the ad SDK's ad type.
 */
package unnamed;

public interface AdUnit {
}
