// Stand-in for the view-binding library's binding interface (not served): the bound layout's root.
package M0;

import android.view.View;

public interface a {
    View getRoot();
}
