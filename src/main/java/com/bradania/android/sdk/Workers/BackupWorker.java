/*
 * This background job retries stored logC records. It reads them from the backup table in id order
 * and deletes each one only after sendBackupToLogc returns true.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.BackupDao;
import com.bradania.android.sdk.Room.BackupEntry;
import com.bradania.android.sdk.probe.ProbeCommandsManager;

public class BackupWorker extends Worker {

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** Re-sends the stored logc records and deletes those the server took. */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        BackupDao dao = AppDatabase.getInstance(context).backupDao();
        for (BackupEntry entry : dao.getByType("logC")) {
            // A record whose send fails stays in the table, and one failure does not stop the
            // others from being tried.
            if (ProbeCommandsManager.sendBackupToLogc(context, entry.data)) {
                dao.delete(entry.id);
            }
        }
        // Success is returned even when every send failed, so WorkManager schedules no retry of
        // this work.
        return Result.success();
    }
}
