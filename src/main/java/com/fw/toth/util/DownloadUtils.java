/*
 * Removes one download record: its file on disk first, then its database row, matched by id.
 */
package com.fw.toth.util;

import android.content.Context;

import com.fw.toth.db.AdDatabase;
import com.fw.toth.model.bean.AdInfo;
import com.fw.toth.model.bean.DownloadInfoEntity;

import java.io.File;

public class DownloadUtils {
    // Deletes the record's file and the record.
    public static void cleanUp(Context context, DownloadInfoEntity entity) {
        // The boolean that delete returns is ignored, so the row is removed even when the file is
        // missing or cannot be deleted.
        new File(entity.getFilePath()).delete();
        new AdDatabase<AdInfo>(context).deleteDownloadInfo(entity);
    }
}
