/*
 * Represents a category that may point to a parent and carry its own list of child categories,
 * with a name, a second name field and an icon string. The no-arg constructor sets every field
 * except subList to 0 or empty text. A fresh Category therefore serializes without a subList key.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public final class Category {
    private Integer id;
    private String name;
    private String name_vi;
    private String icon;
    private Integer parentID;
    private Integer parentType;
    /**
     * Stays null until setSubList is called. Gson omits null fields, so toString and toMap include
     * this key only once a list is set, and then serialize each child recursively.
     */
    private ArrayList<Category> subList;

    public final Integer getId() {
        return this.id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final Integer getParentID() {
        return this.parentID;
    }

    public final void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public final Integer getParentType() {
        return this.parentType;
    }

    public final void setParentType(Integer parentType) {
        this.parentType = parentType;
    }

    public final ArrayList<Category> getSubList() {
        return this.subList;
    }

    public final void setSubList(ArrayList<Category> subList) {
        this.subList = subList;
    }

    public final String getName_vi() {
        return this.name_vi;
    }

    public final void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    public Category() {
        super();
        this.id = 0;
        this.name = "";
        this.name_vi = "";
        this.icon = "";
        this.parentID = 0;
        this.parentType = 0;
    }

    @Override
    public String toString() {
        String json = (new Gson()).toJson(this);
        return json;
    }

    public final Map<String, Object> toMap() {
        // Goes through toString, so the map keys are the field names, including name_vi, and a set
        // subList appears as a nested list.
        Object result = (new Gson()).fromJson(this.toString(), (new CategoryMapToken()).getType());
        return (Map)result;
    }
}
