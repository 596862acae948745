/*
 * Holds typed references to the views of the activity_who_use_wifi_users1 layout, so callers avoid
 * repeated id lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * finds seven required child views in a fixed order and constructs the instance only when all of
 * them are present; otherwise it throws, naming the first absent id. The root view is kept
 * privately and exposed through getRoot, whose return type is narrowed to CoordinatorLayout.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import wifi.unlocker.connect.manager.R;

public final class ActivityWhoUseWifiUsers1Binding implements ViewBinding {
    /**
     * Typed as CoordinatorLayout because bind casts the supplied root to it. A root of any other
     * type fails in bind with a ClassCastException, and only after all lookups have succeeded.
     */
    private final CoordinatorLayout rootView;
    public final RelativeLayout adView;
    public final AppCompatTextView getwayName;
    public final LinearLayout linWhoUseWiFi;
    public final AppCompatTextView noOfHost;
    public final RecyclerView rvDeviceList;
    public final Button scanhost;
    public final Toolbar toolbar;

    private ActivityWhoUseWifiUsers1Binding(CoordinatorLayout rootView, RelativeLayout adView, AppCompatTextView getwayName, LinearLayout linWhoUseWiFi, AppCompatTextView noOfHost, RecyclerView rvDeviceList, Button scanhost, Toolbar toolbar) {
        this.rootView = rootView;
        this.adView = adView;
        this.getwayName = getwayName;
        this.linWhoUseWiFi = linWhoUseWiFi;
        this.noOfHost = noOfHost;
        this.rvDeviceList = rvDeviceList;
        this.scanhost = scanhost;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the view is left detached, and the
     * caller must add getRoot() to a hierarchy itself.
     */
    public static ActivityWhoUseWifiUsers1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWhoUseWifiUsers1Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here and attaching is done by hand afterwards. Attaching
        // inside inflate would make it return the parent instead of the layout root, and bind
        // needs the layout root. A non-null parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_who_use_wifi_users1, parent, false);
        // Passing true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWhoUseWifiUsers1Binding bind(View rootView) {
        // Records which lookup failed so that one throw at the end can report it. It is read only
        // on the failure path.
        int missingId;
        RelativeLayout adView = ViewBindings.findChildViewById(rootView, R.id.adView);
        if (adView != null) {
            AppCompatTextView getwayName = ViewBindings.findChildViewById(rootView, R.id.getwayName);
            if (getwayName != null) {
                LinearLayout linWhoUseWiFi = ViewBindings.findChildViewById(rootView, R.id.linWhoUseWiFi);
                if (linWhoUseWiFi != null) {
                    AppCompatTextView noOfHost = ViewBindings.findChildViewById(rootView, R.id.noOfHost);
                    if (noOfHost != null) {
                        RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, R.id.rvDeviceList);
                        if (rvDeviceList != null) {
                            Button scanhost = ViewBindings.findChildViewById(rootView, R.id.scanhost);
                            if (scanhost != null) {
                                Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                if (toolbar != null) {
                                    // Reached only when every lookup returned non-null, so every
                                    // public field of the new instance is non-null. The cast of
                                    // rootView happens here, after the lookups.
                                    return new ActivityWhoUseWifiUsers1Binding((CoordinatorLayout) rootView, adView, getwayName, linWhoUseWiFi, noOfHost, rvDeviceList, scanhost, toolbar);
                                }
                                missingId = R.id.toolbar;
                            } else {
                                missingId = R.id.scanhost;
                            }
                        } else {
                            missingId = R.id.rvDeviceList;
                        }
                    } else {
                        missingId = R.id.noOfHost;
                    }
                } else {
                    missingId = R.id.linWhoUseWiFi;
                }
            } else {
                missingId = R.id.getwayName;
            }
        } else {
            missingId = R.id.adView;
        }
        // The message names the first missing view in lookup order. If both scanhost and toolbar
        // are absent, scanhost is reported because the toolbar lookup never runs. getResourceName
        // gives the package:type/entry form, for example
        // wifi.unlocker.connect.manager:id/scanhost.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
