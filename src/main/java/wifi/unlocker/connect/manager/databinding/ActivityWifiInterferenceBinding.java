/*
 * Gives typed access to the activity_wifi_interference layout, including a nested binding for the
 * view with id tool. inflate builds the tree and passes it to bind. bind looks up the ids in
 * order, wraps the tool view with CustomToolBinding.bind, and throws on the first id it cannot
 * find. The root is held as a RelativeLayout and returned from getRoot.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wifi.unlocker.connect.manager.R;

public final class ActivityWifiInterferenceBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final FrameLayout flAdSpace;
    public final ImageView ivWifiConnected;
    public final LinearLayout llConnectedWifi;
    public final ProgressBar pbProgress;
    /**
     * Holds a CustomToolBinding rather than a View. In bind, the tool view is found as a plain
     * View, passed to CustomToolBinding.bind, and the result is stored here.
     */
    public final CustomToolBinding tool;
    public final TextView tvConnectedWifi;
    public final TextView tvStartTest;

    private ActivityWifiInterferenceBinding(RelativeLayout rootView, FrameLayout flAdSpace, ImageView ivWifiConnected, LinearLayout llConnectedWifi, ProgressBar pbProgress, CustomToolBinding tool, TextView tvConnectedWifi, TextView tvStartTest) {
        this.rootView = rootView;
        this.flAdSpace = flAdSpace;
        this.ivWifiConnected = ivWifiConnected;
        this.llConnectedWifi = llConnectedWifi;
        this.pbProgress = pbProgress;
        this.tool = tool;
        this.tvConnectedWifi = tvConnectedWifi;
        this.tvStartTest = tvStartTest;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityWifiInterferenceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root to parent itself when attachToParent is true,
     * which needs a non-null parent. The returned binding wraps the layout root, never the parent.
     */
    public static ActivityWifiInterferenceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wifi_interference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWifiInterferenceBinding bind(View rootView) {
        int missingId;
        // First lookup; if fl_adSpace is absent, no other view is searched.
        FrameLayout flAdSpace = ViewBindings.findChildViewById(rootView, R.id.fl_adSpace);
        if (flAdSpace != null) {
            ImageView ivWifiConnected = ViewBindings.findChildViewById(rootView, R.id.iv_wifiConnected);
            if (ivWifiConnected != null) {
                LinearLayout llConnectedWifi = ViewBindings.findChildViewById(rootView, R.id.ll_connectedWifi);
                if (llConnectedWifi != null) {
                    ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, R.id.pb_progress);
                    if (pbProgress != null) {
                        // Looked up as a plain View because only its presence is checked here; the
                        // typed wrapper is made on the next line.
                        View tool = ViewBindings.findChildViewById(rootView, R.id.tool);
                        if (tool != null) {
                            // Runs before tv_connectedWifi and tv_startTest are looked up, so
                            // anything CustomToolBinding.bind throws surfaces before a missing
                            // text view could be reported.
                            CustomToolBinding toolBinding = CustomToolBinding.bind(tool);
                            TextView tvConnectedWifi = ViewBindings.findChildViewById(rootView, R.id.tv_connectedWifi);
                            if (tvConnectedWifi != null) {
                                TextView tvStartTest = ViewBindings.findChildViewById(rootView, R.id.tv_startTest);
                                if (tvStartTest != null) {
                                    // Reached only with every view found. The RelativeLayout cast
                                    // fails with ClassCastException if the root has another type.
                                    return new ActivityWifiInterferenceBinding((RelativeLayout) rootView, flAdSpace, ivWifiConnected, llConnectedWifi, pbProgress, toolBinding, tvConnectedWifi, tvStartTest);
                                }
                                missingId = R.id.tv_startTest;
                            } else {
                                missingId = R.id.tv_connectedWifi;
                            }
                        } else {
                            missingId = R.id.tool;
                        }
                    } else {
                        missingId = R.id.pb_progress;
                    }
                } else {
                    missingId = R.id.ll_connectedWifi;
                }
            } else {
                missingId = R.id.iv_wifiConnected;
            }
        } else {
            missingId = R.id.fl_adSpace;
        }
        // Names the first missing id in lookup order, in package:type/entry form. For example,
        // wifi.unlocker.connect.manager:id/pb_progress is reported when pb_progress is the first
        // view absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
