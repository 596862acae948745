// Stand-in for the work library's request builder (obfuscated name): its tags, backoff and
// constraints are handed on to the androidx.work request it builds.
package S0;

import androidx.work.BackoffPolicy;
import androidx.work.ListenableWorker;
import androidx.work.WorkRequest;

import b1.o_2;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class K_2 {
    /** True when a backoff policy and delay are set in the work spec. */
    public boolean a;
    /** The work spec: backoff policy, backoff delay and constraints. */
    public final o_2 c = new o_2();
    final Class<? extends ListenableWorker> worker;
    private final Set<String> tags = new LinkedHashSet<>();

    K_2(Class<? extends ListenableWorker> worker) {
        this.worker = worker;
    }

    public abstract K_2 getThis();

    /** Adds a tag. */
    public K_2 a(String tag) {
        tags.add(tag);
        return getThis();
    }

    <B extends WorkRequest.Builder<?, ?>> B fill(B builder) {
        for (String tag : tags) {
            builder.addTag(tag);
        }
        if (c.j != null) {
            builder.setConstraints(c.j.toConstraints());
        }
        if (a) {
            // o_2.l holds the policy's ordinal: 0 exponential, 1 linear
            builder.setBackoffCriteria(c.l == 1 ? BackoffPolicy.LINEAR : BackoffPolicy.EXPONENTIAL,
                    c.getBackoffDelayDuration(), TimeUnit.MILLISECONDS);
        }
        return builder;
    }
}
