/*
 * Binds the adview_layout_exit1 layout under a LinearLayout root. The required views are the view
 * with id adView, three LinearLayouts (btnno, btnyes and linRateYes) and the txtPrivacy text view.
 * inflate creates the tree and passes it to bind. bind checks the five ids in order and either
 * returns a fully populated instance or throws for the first one missing.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wifi.unlocker.connect.manager.R;

public final class AdviewLayoutExit1Binding implements ViewBinding {
    public final RelativeLayout adView;
    /**
     * Typed as LinearLayout to match the variables bind assigns the lookups to. A view of another
     * type under one of these ids fails with ClassCastException inside bind.
     */
    public final LinearLayout btnno;
    public final LinearLayout btnyes;
    public final LinearLayout linRateYes;
    private final LinearLayout rootView;
    public final TextView txtPrivacy;

    private AdviewLayoutExit1Binding(LinearLayout rootView, RelativeLayout adView, LinearLayout btnno, LinearLayout btnyes, LinearLayout linRateYes, TextView txtPrivacy) {
        this.rootView = rootView;
        this.adView = adView;
        this.btnno = btnno;
        this.btnyes = btnyes;
        this.linRateYes = linRateYes;
        this.txtPrivacy = txtPrivacy;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Leaves the root without a parent; it is not part of any hierarchy until the caller adds
     * getRoot().
     */
    public static AdviewLayoutExit1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdviewLayoutExit1Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Never attached inside inflate, so the view passed to bind is always the layout's own
        // root.
        View root = inflater.inflate(R.layout.adview_layout_exit1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdviewLayoutExit1Binding bind(View rootView) {
        int missingId;
        // Each later lookup is nested inside the previous non-null check, so at most one missingId
        // assignment runs.
        RelativeLayout adView = ViewBindings.findChildViewById(rootView, R.id.adView);
        if (adView != null) {
            LinearLayout btnno = ViewBindings.findChildViewById(rootView, R.id.btnno);
            if (btnno != null) {
                LinearLayout btnyes = ViewBindings.findChildViewById(rootView, R.id.btnyes);
                if (btnyes != null) {
                    LinearLayout linRateYes = ViewBindings.findChildViewById(rootView, R.id.linRateYes);
                    if (linRateYes != null) {
                        TextView txtPrivacy = ViewBindings.findChildViewById(rootView, R.id.txtPrivacy);
                        if (txtPrivacy != null) {
                            return new AdviewLayoutExit1Binding((LinearLayout) rootView, adView, btnno, btnyes, linRateYes, txtPrivacy);
                        }
                        missingId = R.id.txtPrivacy;
                    } else {
                        missingId = R.id.linRateYes;
                    }
                } else {
                    missingId = R.id.btnyes;
                }
            } else {
                missingId = R.id.btnno;
            }
        } else {
            missingId = R.id.adView;
        }
        // With btnyes missing, the message ends in wifi.unlocker.connect.manager:id/btnyes, and
        // linRateYes and txtPrivacy are not searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
