package com.fw.toth.ads.handler;

// Takes part in HandlerChain's reverse dispatch.
public interface PreResponseHandler<C> {
    void onPreResponse(C ctx);
}
