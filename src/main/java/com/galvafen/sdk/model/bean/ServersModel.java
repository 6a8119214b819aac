/*
 * Groups a category name, custom names, server pages, a server list and a page size in one object
 * with getters and setters that store and return the passed values.
 */
package com.galvafen.sdk.model.bean;

import java.util.ArrayList;

public class ServersModel {
    private String categoryname;
    private ArrayList<String> customnames;
    private ArrayList<ServerPage> groups;
    private ArrayList<ServerModel> list;
    private int pagesize;

    public String getCategoryname() {
        return categoryname;
    }

    public ArrayList<String> getCustomnames() {
        return customnames;
    }

    public ArrayList<ServerPage> getGroups() {
        return groups;
    }

    public int getPagesize() {
        return pagesize;
    }

    /**
     * The server list is read through obtainList rather than a getter named after the field.
     */
    public ArrayList<ServerModel> obtainList() {
        return list;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setCustomnames(ArrayList<String> customnames) {
        this.customnames = customnames;
    }

    public void setGroups(ArrayList<ServerPage> groups) {
        this.groups = groups;
    }

    /**
     * Stores the given list reference itself, so later changes made through either reference show
     * up in both.
     */
    public void setList(ArrayList<ServerModel> list) {
        this.list = list;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
