package wifi.unlocker.connect.manager.databinding;

import M0.a;

import Z2.k_2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wifi.unlocker.connect.manager.R;

/**
 * Typed holder for custom_tool, the tool bar that activity layouts include.
 */
public final class CustomToolBinding implements a {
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
        ImageView ivToolBack = (ImageView) k_2.m(R.id.iv_toolBack, rootView);
        if (ivToolBack != null) {
            ImageView ivToolHistory = (ImageView) k_2.m(R.id.iv_toolHistory, rootView);
            if (ivToolHistory != null) {
                TextView tvToolTitle = (TextView) k_2.m(R.id.tv_toolTitle, rootView);
                if (tvToolTitle != null) {
                    return new CustomToolBinding((RelativeLayout) rootView, ivToolBack, ivToolHistory, tvToolTitle);
                }
                missingId = R.id.tv_toolTitle;
            } else {
                missingId = R.id.iv_toolHistory;
            }
        } else {
            missingId = R.id.iv_toolBack;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
