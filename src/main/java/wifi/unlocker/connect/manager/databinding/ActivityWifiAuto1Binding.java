/*
 * Binds the activity_wifi_auto1 layout to an object with one public final field per required view:
 * seven check boxes, a LabeledSwitch, a Toolbar, three text views and the view with id adView.
 * inflate creates the tree and always ends in bind, while bind alone accepts a tree built
 * elsewhere. bind walks twelve ids in a fixed sequence, stops at the first one it cannot find and
 * throws, so a half-filled instance cannot be returned. The root is cast to CoordinatorLayout and
 * returned by getRoot.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.angads25.toggle.widget.LabeledSwitch;

import wifi.unlocker.connect.manager.R;

public final class ActivityWifiAuto1Binding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final RelativeLayout adView;
    /**
     * The check box fields come from ids spelled with underscores and mixed case: cb_atTime_Off
     * becomes cbAtTimeOff and cb_notConnectedNetwork becomes cbNotConnectedNetwork. Renaming an id
     * in the layout changes the field name callers use.
     */
    public final CheckBox cbAtTimeOff;
    public final CheckBox cbAtTimeOn;
    public final CheckBox cbConnectCharger;
    public final CheckBox cbDisconnectCharger;
    public final CheckBox cbNotConnectedNetwork;
    public final CheckBox cbScreenOff;
    public final CheckBox cbScreenOn;
    /**
     * Bound from the id swich_service, so the field name does not match the id spelling; searches
     * of the layout must use swich_service.
     */
    public final LabeledSwitch switchService;
    public final Toolbar toolbar;
    public final AppCompatTextView tvScreenOff;
    public final AppCompatTextView tvTimeOff;
    public final AppCompatTextView tvTimeOn;

    /**
     * Private, so an instance can only come from bind, which passes only non-null views here.
     */
    private ActivityWifiAuto1Binding(CoordinatorLayout rootView, RelativeLayout adView, CheckBox cbAtTimeOff, CheckBox cbAtTimeOn, CheckBox cbConnectCharger, CheckBox cbDisconnectCharger, CheckBox cbNotConnectedNetwork, CheckBox cbScreenOff, CheckBox cbScreenOn, LabeledSwitch switchService, Toolbar toolbar, AppCompatTextView tvScreenOff, AppCompatTextView tvTimeOff, AppCompatTextView tvTimeOn) {
        this.rootView = rootView;
        this.adView = adView;
        this.cbAtTimeOff = cbAtTimeOff;
        this.cbAtTimeOn = cbAtTimeOn;
        this.cbConnectCharger = cbConnectCharger;
        this.cbDisconnectCharger = cbDisconnectCharger;
        this.cbNotConnectedNetwork = cbNotConnectedNetwork;
        this.cbScreenOff = cbScreenOff;
        this.cbScreenOn = cbScreenOn;
        this.switchService = switchService;
        this.toolbar = toolbar;
        this.tvScreenOff = tvScreenOff;
        this.tvTimeOff = tvTimeOff;
        this.tvTimeOn = tvTimeOn;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): the root gets no parent and stays detached
     * until the caller adds it.
     */
    public static ActivityWifiAuto1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWifiAuto1Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed even when attachToParent is true, so inflate returns the layout root
        // that bind expects rather than the parent.
        View root = inflater.inflate(R.layout.activity_wifi_auto1, parent, false);
        // A true flag with a null parent fails with NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWifiAuto1Binding bind(View rootView) {
        // Assigned in exactly one branch per failing lookup and read only by the throw at the end.
        int missingId;
        // Lookups start with adView and end with tv_timeOn. Each deeper lookup runs only if every
        // earlier one succeeded.
        RelativeLayout adView = ViewBindings.findChildViewById(rootView, R.id.adView);
        if (adView != null) {
            CheckBox cbAtTimeOff = ViewBindings.findChildViewById(rootView, R.id.cb_atTime_Off);
            if (cbAtTimeOff != null) {
                CheckBox cbAtTimeOn = ViewBindings.findChildViewById(rootView, R.id.cb_atTime_On);
                if (cbAtTimeOn != null) {
                    CheckBox cbConnectCharger = ViewBindings.findChildViewById(rootView, R.id.cb_connect_charger);
                    if (cbConnectCharger != null) {
                        CheckBox cbDisconnectCharger = ViewBindings.findChildViewById(rootView, R.id.cb_disconnect_charger);
                        if (cbDisconnectCharger != null) {
                            CheckBox cbNotConnectedNetwork = ViewBindings.findChildViewById(rootView, R.id.cb_notConnectedNetwork);
                            if (cbNotConnectedNetwork != null) {
                                CheckBox cbScreenOff = ViewBindings.findChildViewById(rootView, R.id.cb_screenOff);
                                if (cbScreenOff != null) {
                                    CheckBox cbScreenOn = ViewBindings.findChildViewById(rootView, R.id.cb_screenOn);
                                    if (cbScreenOn != null) {
                                        LabeledSwitch switchService = ViewBindings.findChildViewById(rootView, R.id.swich_service);
                                        if (switchService != null) {
                                            Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                            if (toolbar != null) {
                                                AppCompatTextView tvScreenOff = ViewBindings.findChildViewById(rootView, R.id.tv_ScreenOff);
                                                if (tvScreenOff != null) {
                                                    AppCompatTextView tvTimeOff = ViewBindings.findChildViewById(rootView, R.id.tv_timeOff);
                                                    if (tvTimeOff != null) {
                                                        AppCompatTextView tvTimeOn = ViewBindings.findChildViewById(rootView, R.id.tv_timeOn);
                                                        if (tvTimeOn != null) {
                                                            // All twelve lookups succeeded. The cast to
                                                            // CoordinatorLayout comes last, so a root of another
                                                            // type passes every lookup and then throws
                                                            // ClassCastException here.
                                                            return new ActivityWifiAuto1Binding((CoordinatorLayout) rootView, adView, cbAtTimeOff, cbAtTimeOn, cbConnectCharger, cbDisconnectCharger, cbNotConnectedNetwork, cbScreenOff, cbScreenOn, switchService, toolbar, tvScreenOff, tvTimeOff, tvTimeOn);
                                                        }
                                                        missingId = R.id.tv_timeOn;
                                                    } else {
                                                        missingId = R.id.tv_timeOff;
                                                    }
                                                } else {
                                                    missingId = R.id.tv_ScreenOff;
                                                }
                                            } else {
                                                missingId = R.id.toolbar;
                                            }
                                        } else {
                                            missingId = R.id.swich_service;
                                        }
                                    } else {
                                        missingId = R.id.cb_screenOn;
                                    }
                                } else {
                                    missingId = R.id.cb_screenOff;
                                }
                            } else {
                                missingId = R.id.cb_notConnectedNetwork;
                            }
                        } else {
                            missingId = R.id.cb_disconnect_charger;
                        }
                    } else {
                        missingId = R.id.cb_connect_charger;
                    }
                } else {
                    missingId = R.id.cb_atTime_On;
                }
            } else {
                missingId = R.id.cb_atTime_Off;
            }
        } else {
            missingId = R.id.adView;
        }
        // Example: a layout lacking both cb_screenOn and toolbar reports only cb_screenOn, since
        // cb_screenOn is checked first. The message then ends with
        // wifi.unlocker.connect.manager:id/cb_screenOn. The exception is thrown from bind itself,
        // not from a later use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
