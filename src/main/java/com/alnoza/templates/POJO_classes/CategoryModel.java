/*
 * Serializable data holder for one template category, with a name, a count and its list of
 * templates. Each template has a preview string, a metafile string and an integer lock value.
 * Fields are public and also set through setters. Java serialization of a category writes the
 * nested Templates entries too, which is why they implement Serializable as well.
 */
package com.alnoza.templates.POJO_classes;

import java.io.Serializable;
import java.util.List;

public class CategoryModel implements Serializable {
    public String catName;
    public int catCount;
    public List<Templates> templateList;

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatCount(int catCount) {
        this.catCount = catCount;
    }

    public List<Templates> getTemplateList() {
        return templateList;
    }

    /**
     * Despite the parameter name, the list is stored in templateList, which getTemplateList
     * returns.
     */
    public void setTemplateArray(List<Templates> templateArray) {
        this.templateList = templateArray;
    }

    public static class Templates implements Serializable {
        public String templatePreview;
        public String templateMetafile;
        public int templateLock;

        public String getTemplatePreview() {
            return templatePreview;
        }

        public void setTemplatePreview(String templatePreview) {
            this.templatePreview = templatePreview;
        }

        public String getTemplateMetafile() {
            return templateMetafile;
        }

        public void setTemplateMetafile(String templateMetafile) {
            this.templateMetafile = templateMetafile;
        }

        public void setTemplateLock(int templateLock) {
            this.templateLock = templateLock;
        }
    }
}
