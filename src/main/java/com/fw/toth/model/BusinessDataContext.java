/*
 * Carries a request's fixed inputs (Android context, ad type, category) and the state that
 * handlers change as it moves along: a state code, the response and two flags. The accessors do no
 * checks, so each mutable field keeps its Java default (0, null, false) until a handler sets it.
 */
package com.fw.toth.model;

import android.content.Context;

/**
 * One ad request as it passes through the handler chain.
 */
public class BusinessDataContext<T> {
    private final Context context;
    private final int adType;
    private final int category;
    private int stateCode;
    /**
     * Null until set; SelectedAdsTask replaces it with the selected ads on the main thread.
     */
    private ResponseData<T> responseData;
    private boolean noNeedCallback;
    private boolean interrupt;

    public BusinessDataContext(Context context, int adType, int category) {
        this.context = context;
        this.adType = adType;
        this.category = category;
    }

    /**
     * BaseAdSelector opens its AdDatabase with this context in both dispatches.
     */
    public Context getContext() {
        return context;
    }

    public int getAdType() {
        return adType;
    }

    public int getCategory() {
        return category;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public ResponseData<T> getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseData<T> responseData) {
        this.responseData = responseData;
    }

    public boolean isNoNeedCallback() {
        return noNeedCallback;
    }

    public void setNoNeedCallback(boolean noNeedCallback) {
        this.noNeedCallback = noNeedCallback;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }
}
