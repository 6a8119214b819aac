/*
 * Holds one server entry as plain int and String fields, each read and written through a matching
 * getter and setter with no checks or conversion.
 */
package com.galvafen.sdk.model.bean;

/**
 * Until a setter runs, the int fields read as 0 and servername reads as null.
 */
public class ServerModel {
    private int iscommend;
    private int serverid;
    private String servername;
    private int status;
    private int type;

    public int getIscommend() {
        return iscommend;
    }

    public int getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setIscommend(int iscommend) {
        this.iscommend = iscommend;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
