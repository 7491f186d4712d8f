package com.melbetia.updatesoftwareappchecker.db;

/**
 * One saved row of the update table: its id and the package name.
 */
public class SQLiteData {

    private int id;
    private String pkName;

    /**
     * Empty constructor for filling a row field by field; id stays 0 until it is set.
     */
    public SQLiteData() {
    }

    public SQLiteData(String pkName) {
        this.pkName = pkName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }
}
