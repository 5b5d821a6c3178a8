/*
 * Stand-in for the ad SDK's banner request.
 */
package unnamed;

public class BannerRequest {

    public static class Builder {
        public BannerRequest build() {
            return new BannerRequest();
        }
    }
}
