/*
 * Holds a category string paired with an include flag, both set by the only constructor and
 * changeable through setters; it is Serializable so instances can pass through Java object
 * serialization.
 */
package com.pelravex.model;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    String category;
    boolean include;

    public CategoryModel(String category, boolean include) {
        this.category = category;
        this.include = include;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        this.include = include;
    }
}
