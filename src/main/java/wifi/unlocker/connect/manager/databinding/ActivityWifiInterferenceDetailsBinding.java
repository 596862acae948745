/*
 * Maps the activity_wifi_interference_details layout onto fifteen public fields: a LineChart, a
 * FrameLayout, two image views, a LinearLayout, a RelativeLayout with id tool and nine text views.
 * bind performs fifteen lookups, each nested inside the previous one, so the instance exists only
 * if all succeed. A single NullPointerException reports the first gap. The inflate overloads feed
 * the new tree into bind, and getRoot returns the root cast to RelativeLayout.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import wifi.unlocker.connect.manager.R;

public final class ActivityWifiInterferenceDetailsBinding implements ViewBinding {
    private final RelativeLayout rootView;
    /**
     * A LineChart from the MPAndroidChart library, bound from id chart_wifiInterference. It is the
     * first lookup, so a layout missing it fails before anything else is checked.
     */
    public final LineChart chartWifiInterference;
    public final FrameLayout flAdSpace;
    public final ImageView ivBack;
    public final ImageView ivHistory;
    public final LinearLayout llDataBg;
    /**
     * A plain RelativeLayout here, unlike the tool field of ActivityWifiInterferenceBinding, which
     * holds a nested CustomToolBinding.
     */
    public final RelativeLayout tool;
    /**
     * The nine text view fields are bound from ids such as tv_adjacentChannelInterference and
     * tv_bssid. The underscore is dropped and the next letter upper-cased, so tv_bssid becomes
     * tvBssid.
     */
    public final TextView tvAdjacentChannelInterference;
    public final TextView tvBssid;
    public final TextView tvCoChannelInterference;
    public final TextView tvConnectedNetwork;
    public final TextView tvResult;
    public final TextView tvResultDes;
    public final TextView tvSignalStrength;
    public final TextView tvTestTime;
    public final TextView tvTitle;

    /**
     * Private; bind is the only caller and passes sixteen non-null arguments, with the root first.
     */
    private ActivityWifiInterferenceDetailsBinding(RelativeLayout rootView, LineChart chartWifiInterference, FrameLayout flAdSpace, ImageView ivBack, ImageView ivHistory, LinearLayout llDataBg, RelativeLayout tool, TextView tvAdjacentChannelInterference, TextView tvBssid, TextView tvCoChannelInterference, TextView tvConnectedNetwork, TextView tvResult, TextView tvResultDes, TextView tvSignalStrength, TextView tvTestTime, TextView tvTitle) {
        this.rootView = rootView;
        this.chartWifiInterference = chartWifiInterference;
        this.flAdSpace = flAdSpace;
        this.ivBack = ivBack;
        this.ivHistory = ivHistory;
        this.llDataBg = llDataBg;
        this.tool = tool;
        this.tvAdjacentChannelInterference = tvAdjacentChannelInterference;
        this.tvBssid = tvBssid;
        this.tvCoChannelInterference = tvCoChannelInterference;
        this.tvConnectedNetwork = tvConnectedNetwork;
        this.tvResult = tvResult;
        this.tvResultDes = tvResultDes;
        this.tvSignalStrength = tvSignalStrength;
        this.tvTestTime = tvTestTime;
        this.tvTitle = tvTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached; the caller attaches getRoot() itself.
     */
    public static ActivityWifiInterferenceDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWifiInterferenceDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root. When attachToParent is
        // true the root is added to parent afterwards, and a null parent then throws.
        View root = inflater.inflate(R.layout.activity_wifi_interference_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWifiInterferenceDetailsBinding bind(View rootView) {
        // Holds the id of whichever lookup failed. Each failure branch assigns it once before the
        // final throw.
        int missingId;
        // Lookup order follows the constructor's argument order, from chart_wifiInterference to
        // tv_title, and this is the order in which missing ids are discovered.
        LineChart chartWifiInterference = ViewBindings.findChildViewById(rootView, R.id.chart_wifiInterference);
        if (chartWifiInterference != null) {
            FrameLayout flAdSpace = ViewBindings.findChildViewById(rootView, R.id.fl_adSpace);
            if (flAdSpace != null) {
                ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
                if (ivBack != null) {
                    ImageView ivHistory = ViewBindings.findChildViewById(rootView, R.id.iv_history);
                    if (ivHistory != null) {
                        LinearLayout llDataBg = ViewBindings.findChildViewById(rootView, R.id.ll_dataBg);
                        if (llDataBg != null) {
                            // The result is assigned to a RelativeLayout variable, so a tool view
                            // of another type fails with ClassCastException at this assignment
                            // instead of being reported as missing; the same holds for every typed
                            // lookup here.
                            RelativeLayout tool = ViewBindings.findChildViewById(rootView, R.id.tool);
                            if (tool != null) {
                                TextView tvAdjacentChannelInterference = ViewBindings.findChildViewById(rootView, R.id.tv_adjacentChannelInterference);
                                if (tvAdjacentChannelInterference != null) {
                                    TextView tvBssid = ViewBindings.findChildViewById(rootView, R.id.tv_bssid);
                                    if (tvBssid != null) {
                                        TextView tvCoChannelInterference = ViewBindings.findChildViewById(rootView, R.id.tv_coChannelInterference);
                                        if (tvCoChannelInterference != null) {
                                            TextView tvConnectedNetwork = ViewBindings.findChildViewById(rootView, R.id.tv_connectedNetwork);
                                            if (tvConnectedNetwork != null) {
                                                TextView tvResult = ViewBindings.findChildViewById(rootView, R.id.tv_result);
                                                if (tvResult != null) {
                                                    TextView tvResultDes = ViewBindings.findChildViewById(rootView, R.id.tv_resultDes);
                                                    if (tvResultDes != null) {
                                                        TextView tvSignalStrength = ViewBindings.findChildViewById(rootView, R.id.tv_signalStrength);
                                                        if (tvSignalStrength != null) {
                                                            TextView tvTestTime = ViewBindings.findChildViewById(rootView, R.id.tv_testTime);
                                                            if (tvTestTime != null) {
                                                                // Last lookup. If only tv_title is missing, all
                                                                // fourteen earlier lookups ran before the failure is
                                                                // found.
                                                                TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
                                                                if (tvTitle != null) {
                                                                    // All fifteen views were found; the cast of rootView
                                                                    // to RelativeLayout happens only now.
                                                                    return new ActivityWifiInterferenceDetailsBinding((RelativeLayout) rootView, chartWifiInterference, flAdSpace, ivBack, ivHistory, llDataBg, tool, tvAdjacentChannelInterference, tvBssid, tvCoChannelInterference, tvConnectedNetwork, tvResult, tvResultDes, tvSignalStrength, tvTestTime, tvTitle);
                                                                }
                                                                missingId = R.id.tv_title;
                                                            } else {
                                                                missingId = R.id.tv_testTime;
                                                            }
                                                        } else {
                                                            missingId = R.id.tv_signalStrength;
                                                        }
                                                    } else {
                                                        missingId = R.id.tv_resultDes;
                                                    }
                                                } else {
                                                    missingId = R.id.tv_result;
                                                }
                                            } else {
                                                missingId = R.id.tv_connectedNetwork;
                                            }
                                        } else {
                                            missingId = R.id.tv_coChannelInterference;
                                        }
                                    } else {
                                        missingId = R.id.tv_bssid;
                                    }
                                } else {
                                    missingId = R.id.tv_adjacentChannelInterference;
                                }
                            } else {
                                missingId = R.id.tool;
                            }
                        } else {
                            missingId = R.id.ll_dataBg;
                        }
                    } else {
                        missingId = R.id.iv_history;
                    }
                } else {
                    missingId = R.id.iv_back;
                }
            } else {
                missingId = R.id.fl_adSpace;
            }
        } else {
            missingId = R.id.chart_wifiInterference;
        }
        // Example: with tv_result and tv_title both absent, the tv_result branch assigns missingId
        // and tv_title is never searched. The message therefore names only
        // wifi.unlocker.connect.manager:id/tv_result.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
