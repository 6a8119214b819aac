/*
 * Request callback for data reports that gives String as its result type, so the reply data is
 * handed over unparsed.
 */
package com.galvafen.gamedata.http;

/**
 * 数据上报的回调。上报只看状态码，返回的data不解析，原文交给onSuccess
 */
public abstract class ReportDataRequestCallback extends HttpRequestCallback<Object> {

    @Override
    public Class<Object> getSuperclassTypeParameter() {
        return (Class) String.class;
    }

    @Override
    public ReportDataRequestCallback setBaseParam(boolean baseParam) {
        super.setBaseParam(baseParam);
        // Returns this typed as the subclass, so calls can be chained.
        return this;
    }
}
