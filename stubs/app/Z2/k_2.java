// Stand-in for the view-binding library's child lookup (not served).
package Z2;

import android.view.View;
import android.view.ViewGroup;

public final class k_2 {
    private k_2() {
    }

    /** The first view with this id below the root's children, or null when none has it. */
    public static View m(int id, View root) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
