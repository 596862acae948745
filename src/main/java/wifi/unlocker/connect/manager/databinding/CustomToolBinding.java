/*
 * Holds the custom_tool layout's views. bind finds the back image, the history image and the title
 * text as children of a given root, and keeps them together with that root. getRoot later returns
 * the root, typed as RelativeLayout.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wifi.unlocker.connect.manager.R;

/**
 * Typed holder for custom_tool, the tool bar that activity layouts include.
 */
public final class CustomToolBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView ivToolBack;
    public final ImageView ivToolHistory;
    public final TextView tvToolTitle;

    private CustomToolBinding(RelativeLayout rootView, ImageView ivToolBack, ImageView ivToolHistory, TextView tvToolTitle) {
        this.rootView = rootView;
        this.ivToolBack = ivToolBack;
        this.ivToolHistory = ivToolHistory;
        this.tvToolTitle = tvToolTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookup order is iv_toolBack, iv_toolHistory, tv_toolTitle. The first null result ends the
     * search and is the only ID reported.
     */
    public static CustomToolBinding bind(View rootView) {
        int missingId;
        ImageView ivToolBack = ViewBindings.findChildViewById(rootView, R.id.iv_toolBack);
        if (ivToolBack != null) {
            ImageView ivToolHistory = ViewBindings.findChildViewById(rootView, R.id.iv_toolHistory);
            if (ivToolHistory != null) {
                TextView tvToolTitle = ViewBindings.findChildViewById(rootView, R.id.tv_toolTitle);
                if (tvToolTitle != null) {
                    // The root is cast only after all three children are found. A root that is not
                    // a RelativeLayout therefore throws ClassCastException here rather than
                    // NullPointerException.
                    return new CustomToolBinding((RelativeLayout) rootView, ivToolBack, ivToolHistory, tvToolTitle);
                }
                missingId = R.id.tv_toolTitle;
            } else {
                missingId = R.id.iv_toolHistory;
            }
        } else {
            missingId = R.id.iv_toolBack;
        }
        // The message names the full resource name of the missing view. For example, a layout
        // without the title view reports tv_toolTitle with its package and type prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
