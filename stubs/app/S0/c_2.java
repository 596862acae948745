// Stand-in for the work library's constraints (obfuscated name): handed on as
// androidx.work.Constraints.
package S0;

import androidx.work.Constraints;

public final class c_2 {
    /** Required network type. */
    public u_2 a = u_2.NOT_REQUIRED;
    /** Requires charging, device idle, battery not low, storage not low. */
    public boolean b, c, d, e;
    /** Content trigger update delay and maximum delay in ms; -1 for none. */
    public long f = -1L, g = -1L;
    /** Content-URI triggers. */
    public e_2 h = new e_2();

    /** The argument is not used. */
    public c_2(int unused) {
    }

    Constraints toConstraints() {
        return new Constraints.Builder()
                .setRequiredNetworkType(a.type)
                .setRequiresCharging(b)
                .setRequiresDeviceIdle(c)
                .setRequiresBatteryNotLow(d)
                .setRequiresStorageNotLow(e)
                .build();
    }
}
