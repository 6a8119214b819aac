/*
 * Bean for one server-category page.
 */
package com.galvafen.sdk.model.bean;

import java.util.ArrayList;

/**
 * One page of a server category: its servers, its 1-based page number and its display name.
 */
public class ServerPage {
    /**
     * Null until set; getList hands back the stored list itself, so a caller that modifies it
     * changes this page.
     */
    private ArrayList<ServerModel> list;
    private int page;
    private String name;

    public ArrayList<ServerModel> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public void setList(ArrayList<ServerModel> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
