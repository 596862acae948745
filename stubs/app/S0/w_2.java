// Stand-in for the work library's one-time request (obfuscated name).
package S0;

import androidx.work.OneTimeWorkRequest;

public final class w_2 {
    public final OneTimeWorkRequest request;

    w_2(OneTimeWorkRequest request) {
        this.request = request;
    }
}
