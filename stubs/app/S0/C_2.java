// Stand-in for the work library's periodic request builder (obfuscated name): builds an
// androidx.work.PeriodicWorkRequest.
package S0;

import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

public final class C_2 extends K_2 {
    private final long interval;
    private final TimeUnit unit;

    public C_2(Class<? extends ListenableWorker> worker, long interval, TimeUnit unit) {
        super(worker);
        this.interval = interval;
        this.unit = unit;
    }

    @Override
    public K_2 getThis() {
        return this;
    }

    /** Builds the request. */
    public D_2 b() {
        return new D_2(fill(new PeriodicWorkRequest.Builder(worker, interval, unit)).build());
    }
}
