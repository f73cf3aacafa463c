/*
 * Response-pass handler that acts only when the context's state code is 200. It then schedules a
 * background task that reads every download info entity from AdDatabase and passes each one to
 * DownloadUtils.cleanUp; any other state code does nothing.
 */
package com.fw.toth.ads.handler;

import android.content.Context;

import com.fw.toth.ads.executor.TaskExecutor;
import com.fw.toth.db.AdDatabase;
import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;
import com.fw.toth.model.bean.DownloadInfoEntity;
import com.fw.toth.util.DownloadUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DownloadCleanupHandler<T extends AdInfo> implements ResponseHandler {

    public void handle(BusinessDataContext<T> ctx) {
        if (200 == ctx.getStateCode()) {
            TaskExecutor.runInBackground(new CleanupTask<T>(this, ctx));
        }
    }

    @Override
    public void onResponse(Object o) {
        handle((BusinessDataContext) o);
    }

    void removeDownloadEntities(Context ctx) {
        for (DownloadInfoEntity entity : new AdDatabase<T>(ctx).getDownloadInfoList()) {
            DownloadUtils.cleanUp(ctx, entity);
        }
    }
}
