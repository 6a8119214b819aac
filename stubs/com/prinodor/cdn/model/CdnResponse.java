// Stand-in for the Yaya CDN SDK's resolve result: {"code":0,"data":{"name":["host",...],...}};
// code 0 is success.
package com.prinodor.cdn.model;

import java.util.List;
import java.util.Map;

public class CdnResponse {
    public int code;
    private Map<String, List<String>> data;

    public boolean isSuccess() {
        return code == 0;
    }

    public Map<String, List<String>> getData() {
        return data;
    }

    public void setData(Map<String, List<String>> data) {
        this.data = data;
    }
}
