package com.bradania.android.sdk.telephony;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Public.EDebug;

import org.json.JSONObject;

import java.util.List;

/**
 * The device's telephony managers and subscriptions.
 */
public final class TelephonyProvider {

    private static final TelephonyProvider INSTANCE = new TelephonyProvider();

    public static TelephonyProvider getInstance() {
        return INSTANCE;
    }

    public TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The manager of the default data subscription, or the default manager when there is none.
     */
    public TelephonyManager getDefaultDataTelephonyManager(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        Integer subId = getDefaultDataSubId();
        if (tm == null || subId == null) return tm;
        TelephonyManager forSub = tm.createForSubscriptionId(subId);
        return forSub != null ? forSub : tm;
    }

    /** Null when no default subscription is set. */
    public Integer getDefaultSubId() {
        return valid(SubscriptionManager.getDefaultSubscriptionId());
    }

    /** Null when no default data subscription is set. */
    public Integer getDefaultDataSubId() {
        return valid(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public Integer getPhoneCount(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return tm == null ? null : tm.getPhoneCount();
    }

    private static Integer valid(int subId) {
        return SubscriptionManager.isValidSubscriptionId(subId) ? subId : null;
    }

    /**
     * The active subscriptions keyed "subId_<id>", each with its slot, carrier and codes; empty
     * when they cannot be read.
     */
    public static JSONObject getSubscriptions(Context context) {
        JSONObject result = new JSONObject();
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> list = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (list == null) return result;
            for (SubscriptionInfo info : list) {
                JSONObject sub = new JSONObject();
                sub.put("SlotIndex", info.getSimSlotIndex());
                sub.put("CarrierName", String.valueOf(info.getCarrierName()));
                sub.put("CountryIso", info.getCountryIso());
                sub.put("Roaming", info.getDataRoaming());
                result.put("subId_" + info.getSubscriptionId(), sub);
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        return result;
    }
}
