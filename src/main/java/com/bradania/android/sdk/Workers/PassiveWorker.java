/*
 * With passive permission granted, this job builds a "|Key=value" string from the network type,
 * the signal strength, the Wi-Fi RSSI and any cell entries. It formats the string and hands it to
 * prepareDataForLogC with the PASSIVE trigger. It sets the shared ConfigWorker.triggerType and
 * sends the record inside one block under the ProbeTaskManager class lock, so both happen
 * together.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.collector.LocationTracker;
import com.bradania.android.sdk.core.ProbeTaskManager;
import com.bradania.android.sdk.model.SignalSummary;
import com.bradania.android.sdk.probe.ProbeCommandsManager;
import com.bradania.android.sdk.settings.AppSettings;
import com.bradania.android.sdk.telephony.TelephonyProvider;
import com.bradania.android.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PassiveWorker extends Worker {

    public PassiveWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** Sends the passive radio state (network type, signal strength, Wi-Fi RSSI, serving cell) to logc. */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Without permission the job still reports success, so WorkManager treats it as done and
        // does not retry it.
        if (!AppSettings.getInstance(context).hasPassivePermission()) {
            EDebug.l("PassiveWorker: permission denied");
            return Result.success();
        }
        TelephonyManager tm = TelephonyProvider.getInstance().getDefaultDataTelephonyManager(context);
        String result = "|NetworkType=" + ProbeCommandsManager.getNetworkTypeName(context, tm)
                + "|SignalStrength=" + ProbeCommandsManager.getSignalStrengthString(context)
                + "|WifiRssi=" + ProbeCommandsManager.getWifiRssi(context);
        // A null map leaves the cell fields out. A HashMap has no fixed order, so the cell fields
        // may appear in any order.
        HashMap<String, String> cell = ProbeCommandsManager.getCellInfoMap(context);
        if (cell != null) {
            for (Map.Entry<String, String> entry : cell.entrySet()) {
                result += "|" + entry.getKey() + "=" + entry.getValue();
            }
        }
        // the lock ProbeTaskManager.run holds, so no command run changes triggerType meanwhile
        synchronized (ProbeTaskManager.class) {
            ConfigWorker.triggerType = "PASSIVE";
            // No other measurements are attached: the maps, summary and list are empty, and the
            // location is null if none has been tracked.
            ProbeCommandsManager.prepareDataForLogC(context, "PASSIVE", Utils.formatResult(result),
                    LocationTracker.lastLocation, new HashMap<>(), new HashMap<>(), new SignalSummary(), new ArrayList<>());
        }
        return Result.success();
    }
}
