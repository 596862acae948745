/*
 * Binds the activity_xswipe_skipp layout under a LinearLayout root. The required views are an
 * image view ThreeDotId, a RelativeLayout as, a ViewPager, an image view ivNext and a TemplateView
 * from the app's nativetemplates package. bind checks these five ids in order and builds the
 * instance, or throws naming the first absent one. inflate creates the tree and delegates to bind.
 */
package wifi.unlocker.connect.manager.databinding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import wifi.unlocker.connect.manager.R;
import wifi.unlocker.connect.manager.nativetemplates.TemplateView;

public final class ActivityXswipeSkippBinding implements ViewBinding {
    /**
     * Named exactly as its id ThreeDotId, keeping the capital first letter.
     */
    public final ImageView ThreeDotId;
    public final RelativeLayout as;
    public final ViewPager innerguidePager;
    public final ImageView ivNext;
    public final TemplateView ktNativeAd;
    /**
     * Declared after the public fields, but set first in the constructor and exposed only through
     * getRoot.
     */
    private final LinearLayout rootView;

    private ActivityXswipeSkippBinding(LinearLayout rootView, ImageView ThreeDotId, RelativeLayout as, ViewPager innerguidePager, ImageView ivNext, TemplateView ktNativeAd) {
        this.rootView = rootView;
        this.ThreeDotId = ThreeDotId;
        this.as = as;
        this.innerguidePager = innerguidePager;
        this.ivNext = ivNext;
        this.ktNativeAd = ktNativeAd;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityXswipeSkippBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root joins parent only through addView when attachToParent is true; a null parent then
     * throws NullPointerException.
     */
    public static ActivityXswipeSkippBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_xswipe_skipp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityXswipeSkippBinding bind(View rootView) {
        int missingId;
        ImageView ThreeDotId = ViewBindings.findChildViewById(rootView, R.id.ThreeDotId);
        if (ThreeDotId != null) {
            RelativeLayout as = ViewBindings.findChildViewById(rootView, R.id.as);
            if (as != null) {
                // Id innerguide_pager maps to field innerguidePager: the underscore is removed and
                // the following letter capitalised.
                ViewPager innerguidePager = ViewBindings.findChildViewById(rootView, R.id.innerguide_pager);
                if (innerguidePager != null) {
                    ImageView ivNext = ViewBindings.findChildViewById(rootView, R.id.iv_next);
                    if (ivNext != null) {
                        TemplateView ktNativeAd = ViewBindings.findChildViewById(rootView, R.id.kt_native_ad);
                        if (ktNativeAd != null) {
                            // The LinearLayout cast comes only after all five lookups succeed.
                            return new ActivityXswipeSkippBinding((LinearLayout) rootView, ThreeDotId, as, innerguidePager, ivNext, ktNativeAd);
                        }
                        missingId = R.id.kt_native_ad;
                    } else {
                        missingId = R.id.iv_next;
                    }
                } else {
                    missingId = R.id.innerguide_pager;
                }
            } else {
                missingId = R.id.as;
            }
        } else {
            missingId = R.id.ThreeDotId;
        }
        // Example: a layout without iv_next reports wifi.unlocker.connect.manager:id/iv_next and
        // never looks for kt_native_ad.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
