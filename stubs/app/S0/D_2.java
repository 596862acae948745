// Stand-in for the work library's periodic request (obfuscated name).
package S0;

import androidx.work.PeriodicWorkRequest;

public final class D_2 {
    public final PeriodicWorkRequest request;

    D_2(PeriodicWorkRequest request) {
        this.request = request;
    }
}
