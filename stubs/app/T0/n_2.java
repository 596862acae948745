// Stand-in for the work library's WorkManager (obfuscated name): hands on to androidx.work.WorkManager.
package T0;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import S0.D_2;
import S0.w_2;

public final class n_2 {
    private final WorkManager workManager;

    private n_2(WorkManager workManager) {
        this.workManager = workManager;
    }

    /** The WorkManager, initialised here when nothing did (no startup provider runs). */
    public static synchronized n_2 e(Context context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
        }
        return new n_2(WorkManager.getInstance(context));
    }

    /** Cancels the unique work of this name. */
    public void c(String name) {
        workManager.cancelUniqueWork(name);
    }

    /** Enqueues unique one-time work, replacing a pending one of the same name. */
    public void b(String name, w_2 request) {
        workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request.request);
    }

    /** Enqueues unique periodic work, keeping one already scheduled under the name. */
    public void d(String name, D_2 request) {
        workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request.request);
    }
}
