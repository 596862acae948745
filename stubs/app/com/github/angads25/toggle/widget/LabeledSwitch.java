// Stand-in for the toggle library's labelled switch (not served): a plain switch view.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class LabeledSwitch extends Switch {
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
