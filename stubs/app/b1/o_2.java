// Stand-in for the work library's work spec (obfuscated name): backoff and constraints of a request.
package b1;

import S0.c_2;

public final class o_2 {
    /** Backoff policy ordinal: 0 exponential, 1 linear. */
    public int l;
    /** Constraints, or null for none. */
    public c_2 j;
    private long backoffDelay = 30000L;

    public void setBackoffDelayDuration(long millis) {
        backoffDelay = millis;
    }

    public long getBackoffDelayDuration() {
        return backoffDelay;
    }
}
