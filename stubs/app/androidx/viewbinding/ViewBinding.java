// Stand-in for the view-binding library's binding interface (not served): the bound layout's root.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
