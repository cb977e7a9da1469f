/*
 * Holds a version, a base URL and a list of named category URLs; ViewPagerAdapter reads the list's
 * size as its page count and each entry's name as a page title.
 */
package com.alnoza.templates.POJO_classes;

import java.util.List;

public class MasterJsonModel {
    public String version;
    public String baseUrl;
    public List<Category> categoryList;
    /**
     * categoryCount is stored separately and is never derived from categoryList, so the two can
     * disagree unless the caller keeps them in step.
     */
    public int categoryCount;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * The setter is named setCategoryArray but assigns categoryList; it stores the list reference
     * as given.
     */
    public void setCategoryArray(List<Category> categoryArray) {
        this.categoryList = categoryArray;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public static class Category {
        public String categoryName;
        public String categoryUrl;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }
    }
}
