// Stand-in for the work library's network type (obfuscated name).
package S0;

import androidx.work.NetworkType;

public enum u_2 {
    NOT_REQUIRED(NetworkType.NOT_REQUIRED),
    CONNECTED(NetworkType.CONNECTED),
    UNMETERED(NetworkType.UNMETERED);

    final NetworkType type;

    u_2(NetworkType type) {
        this.type = type;
    }
}
