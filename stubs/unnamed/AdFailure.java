/*
 * Stand-in for the ad SDK's load error.
 */
package unnamed;

public class AdFailure {

    private final String message;

    public AdFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
