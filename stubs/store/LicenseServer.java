// Stand-in for the vendor's licence server (not reachable here): it refuses every code, unlock and trial.
package store;

public final class LicenseServer {
    private LicenseServer() {
    }

    /** Whether the server accepts this unlock code: never. */
    public static boolean verifyUnlockCode(String code) {
        return false;
    }

    /** Trial uses the server grants for a feature: none. */
    public static int grantedTrials(String feature) {
        return 0;
    }
}
