/*
 * Holds the properties of one layout element as loose fields grouped by prefix: the element's own
 * image, background, mask and flip, a nested subimage with its own mask, a text block, and preview
 * data. Each pair of accessors reads and writes one public field with no checks or conversion, so
 * the fields and the accessors are two views of the same state. Nothing is computed here;
 * whichever code fills the object decides which groups are set.
 */
package com.alnoza.templates.POJO_classes;

import org.json.JSONArray;

/**
 * Only the implicit no-argument constructor exists, so every String, Boolean and JSONArray field
 * starts as null and each int field as 0 until a setter or a direct field write assigns it.
 */
public class JsonLayouts {

    /**
     * type is read and written through get_type and set_type, which are declared near the end of
     * the class rather than next to the field.
     */
    public String type;
    public String backgroundcolor;
    public String mask;
    public String imageurl;
    public String imagesource;
    /**
     * The JSONArray fields keep whatever array reference is passed in; editing that array later
     * through another reference changes what the getter returns, since no copy is made.
     */
    public JSONArray coordinates;
    public String maskType;
    public String maskImageurl;
    public JSONArray maskCoordinates;
    public String subimageType;
    public String subimageImageurl;
    public String subimageImagesource;
    public String subimageBackgroundcolor;
    public String subimageMask;
    /**
     * subimageBlur, subimageGreyscale, blur, greyscale, textEditable and textCapson are boxed
     * Booleans, so they can hold null besides true and false; unboxing a null one, as in if
     * (get_blur()), throws NullPointerException.
     */
    public Boolean subimageBlur;
    public Boolean subimageGreyscale;
    public JSONArray subimageCoordinates;
    public Boolean blur;
    public Boolean greyscale;
    public JSONArray subimageMaskCoordinates;
    public String subimageMaskType;
    public String subimageMaskMaskurl;
    /**
     * subimageMaskFlip and flip are independent: set_subimage_mask_flip writes this field and
     * set_flip writes flip.
     */
    public String subimageMaskFlip;
    /**
     * The text fields use getText/setText accessor names, unlike the underscore style used by the
     * image, mask and subimage fields above.
     */
    public String textDefaulttext;
    public String textPositionParent;
    public String textAlignment;
    /**
     * textFontname, textFontPath and textFontUrl are three independent Strings; nothing here keeps
     * them consistent with one another.
     */
    public String textFontname;
    /**
     * textFontsize and textAngle are primitive ints, so a value that was never set reads as 0,
     * which can't be told apart from an explicit 0.
     */
    public int textFontsize;
    public int textAngle;
    public String textColor;
    public String textFontPath;
    public String textFontUrl;
    public String textStyle;
    public Boolean textEditable;
    public Boolean textCapson;
    public JSONArray textcoordinates;
    /**
     * previewurl and previewcoordinates are reached through getPreviewurl/setPreviewurl and
     * getPreviewcoordinates/setPreviewcoordinates at the end of the class.
     */
    public String previewurl;
    /**
     * subimage is a separate String from subimageType, subimageImageurl and the other
     * subimage-prefixed fields; setting one doesn't touch the others.
     */
    public String subimage;
    public JSONArray previewcoordinates;
    public String flip;

    public String get_backgroundcolor() {
        return backgroundcolor;
    }

    public void set_backgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String get_mask() {
        return mask;
    }

    public void set_mask(String mask) {
        this.mask = mask;
    }

    public String get_imageurl() {
        return imageurl;
    }

    public void set_imageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String get_imagesource() {
        return imagesource;
    }

    public void set_imagesource(String imagesource) {
        this.imagesource = imagesource;
    }

    public JSONArray get_coordinates() {
        return coordinates;
    }

    public void set_coordinates(JSONArray coordinates) {
        this.coordinates = coordinates;
    }

    public String get_mask_type() {
        return maskType;
    }

    public void set_mask_type(String maskType) {
        this.maskType = maskType;
    }

    public String get_mask_imageurl() {
        return maskImageurl;
    }

    public void set_mask_imageurl(String maskImageurl) {
        this.maskImageurl = maskImageurl;
    }

    public JSONArray get_mask_coordinates() {
        return maskCoordinates;
    }

    public void set_mask_coordinates(JSONArray maskCoordinates) {
        this.maskCoordinates = maskCoordinates;
    }

    public String get_subimage() {
        return subimage;
    }

    public void set_subimage(String subimage) {
        this.subimage = subimage;
    }

    public String get_subimage_type() {
        return subimageType;
    }

    public void set_subimage_type(String subimageType) {
        this.subimageType = subimageType;
    }

    public String get_subimage_imageurl() {
        return subimageImageurl;
    }

    public void set_subimage_imageurl(String subimageImageurl) {
        this.subimageImageurl = subimageImageurl;
    }

    public String get_subimage_imagesource() {
        return subimageImagesource;
    }

    public void set_subimage_imagesource(String subimageImagesource) {
        this.subimageImagesource = subimageImagesource;
    }

    public String get_subimage_backgroundcolor() {
        return subimageBackgroundcolor;
    }

    public void set_subimage_backgroundcolor(String subimageBackgroundcolor) {
        this.subimageBackgroundcolor = subimageBackgroundcolor;
    }

    public String get_subimage_mask() {
        return subimageMask;
    }

    public void set_subimage_mask(String subimageMask) {
        this.subimageMask = subimageMask;
    }

    /**
     * Returns the boxed value as stored, so null means it was never set rather than false.
     */
    public Boolean get_subimage_blur() {
        return subimageBlur;
    }

    public void set_subimage_blur(Boolean subimageBlur) {
        this.subimageBlur = subimageBlur;
    }

    public Boolean get_subimage_greyscale() {
        return subimageGreyscale;
    }

    public void set_subimage_greyscale(Boolean subimageGreyscale) {
        this.subimageGreyscale = subimageGreyscale;
    }

    public JSONArray get_subimage_coordinates() {
        return subimageCoordinates;
    }

    public void set_subimage_coordinates(JSONArray subimageCoordinates) {
        this.subimageCoordinates = subimageCoordinates;
    }

    public String get_subimage_mask_type() {
        return subimageMaskType;
    }

    public void set_subimage_mask_type(String subimageMaskType) {
        this.subimageMaskType = subimageMaskType;
    }

    public String get_subimage_mask_maskurl() {
        return subimageMaskMaskurl;
    }

    public void set_subimage_mask_maskurl(String subimageMaskMaskurl) {
        this.subimageMaskMaskurl = subimageMaskMaskurl;
    }

    public JSONArray get_subimage_mask_coordinates() {
        return subimageMaskCoordinates;
    }

    /**
     * This setter assigns without this. because its parameter name jsonArray doesn't shadow the
     * field; the effect is the same plain assignment.
     */
    public void set_subimage_mask_coordinates(JSONArray jsonArray) {
        subimageMaskCoordinates = jsonArray;
    }

    public Boolean get_blur() {
        return blur;
    }

    public void set_blur(Boolean blur) {
        this.blur = blur;
    }

    public Boolean get_greyscale() {
        return greyscale;
    }

    public void set_greyscale(Boolean greyscale) {
        this.greyscale = greyscale;
    }

    public String get_subimage_mask_flip() {
        return subimageMaskFlip;
    }

    /**
     * The parameter named flip shadows the field flip inside this method, so the assignment
     * reaches only subimageMaskFlip and the field flip keeps its value.
     */
    public void set_subimage_mask_flip(String flip) {
        subimageMaskFlip = flip;
    }

    public String getTextDefaulttext() {
        return textDefaulttext;
    }

    public void setTextDefaulttext(String textDefaulttext) {
        this.textDefaulttext = textDefaulttext;
    }

    public String getTextPositionParent() {
        return textPositionParent;
    }

    public void setTextPositionParent(String textPositionParent) {
        this.textPositionParent = textPositionParent;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getTextFontname() {
        return textFontname;
    }

    public void setTextFontname(String textFontname) {
        this.textFontname = textFontname;
    }

    public int getTextFontsize() {
        return textFontsize;
    }

    /**
     * Accepts any int, including negative values; no range is enforced here.
     */
    public void setTextFontsize(int textFontsize) {
        this.textFontsize = textFontsize;
    }

    public int getTextAngle() {
        return textAngle;
    }

    public void setTextAngle(int textAngle) {
        this.textAngle = textAngle;
    }

    public Boolean getTextCapson() {
        return textCapson;
    }

    public void setTextCapson(Boolean textCapson) {
        this.textCapson = textCapson;
    }

    public String getTextFontUrl() {
        return textFontUrl;
    }

    public void setTextFontUrl(String textFontUrl) {
        this.textFontUrl = textFontUrl;
    }

    public String getTextFontPath() {
        return textFontPath;
    }

    public void setTextFontPath(String textFontPath) {
        this.textFontPath = textFontPath;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    public Boolean getTextEditable() {
        return textEditable;
    }

    public void setTextEditable(Boolean textEditable) {
        this.textEditable = textEditable;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public JSONArray getTextcoordinates() {
        return textcoordinates;
    }

    public void setTextcoordinates(JSONArray textcoordinates) {
        this.textcoordinates = textcoordinates;
    }

    public String get_type() {
        return type;
    }

    public void set_type(String type) {
        this.type = type;
    }

    public String get_flip() {
        return flip;
    }

    public void set_flip(String flip) {
        this.flip = flip;
    }

    /**
     * Returns the stored array reference unchanged, or null if setPreviewcoordinates was never
     * called.
     */
    public JSONArray getPreviewcoordinates() {
            return previewcoordinates;
        }

    public void setPreviewcoordinates(JSONArray previewcoordinates) {
            this.previewcoordinates = previewcoordinates;
        }

    public String getPreviewurl() {
            return previewurl;
        }

    public void setPreviewurl(String previewurl) {
            this.previewurl = previewurl;
        }

}
