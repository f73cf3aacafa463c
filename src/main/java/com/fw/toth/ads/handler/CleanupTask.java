/*
 * Runnable that, when run, asks its DownloadCleanupHandler to remove the download entities for the
 * Android Context held by the captured request context.
 */
package com.fw.toth.ads.handler;

import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;

class CleanupTask<T extends AdInfo> implements Runnable {
    final DownloadCleanupHandler<T> handler;
    final BusinessDataContext<T> context;

    CleanupTask(DownloadCleanupHandler<T> handler,
                BusinessDataContext<T> context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        handler.removeDownloadEntities(context.getContext());
    }
}
