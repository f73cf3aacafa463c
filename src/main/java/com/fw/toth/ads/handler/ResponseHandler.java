package com.fw.toth.ads.handler;

// Takes part in HandlerChain's forward dispatch.
public interface ResponseHandler<C> {
    void onResponse(C ctx);
}
