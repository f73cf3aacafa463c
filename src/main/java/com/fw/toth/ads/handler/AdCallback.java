package com.fw.toth.ads.handler;

import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;

// The loader's callback: the response handler that AdLoader.init adds at the end of the chain.
public interface AdCallback<T extends AdInfo> extends ResponseHandler<BusinessDataContext<T>> {
}
