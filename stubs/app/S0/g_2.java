// Stand-in for the work library's input data (obfuscated name): hands on to androidx.work.Data.
package S0;

import androidx.work.Data;

import java.util.Map;

public final class g_2 {
    public final Data data;

    public g_2(Map<String, ?> values) {
        data = new Data(values);
    }

    /** Serialises the data; androidx.work throws when it is over its size limit. */
    public static byte[] e(g_2 data) {
        return Data.toByteArrayInternal(data.data);
    }
}
