// Stand-in for the work library's one-time request builder (obfuscated name): builds an
// androidx.work.OneTimeWorkRequest.
package S0;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

public final class v_2 extends K_2 {
    private g_2 input;

    public v_2(Class<? extends ListenableWorker> worker) {
        super(worker);
    }

    @Override
    public K_2 getThis() {
        return this;
    }

    /** Sets the input data. */
    public v_2 d(g_2 data) {
        input = data;
        return this;
    }

    /** Builds the request. */
    public w_2 b() {
        OneTimeWorkRequest.Builder builder = fill(new OneTimeWorkRequest.Builder(worker));
        if (input != null) {
            builder.setInputData(input.data);
        }
        return new w_2(builder.build());
    }
}
