/*
 * Holds one flair's text, colors, template id and optional rich-text segments, and passes them
 * between Android components as a Parcelable. Instances come from a flair template, from a mod
 * flair template, or from prefixed fields of another JSON model. The three builders read different
 * key spellings for the same values, so each must match the JSON shape it is given. Rich-text
 * segments come from RichFlairParser, and getDisplayText prefers their joined text over the plain
 * text. Equality and hashing use only the template id and text, so flairs that differ only in
 * colors or segments compare equal.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import text.StringUtils;

import java.util.List;

import net.zenvora.jraw.models.FlairTemplate;
import net.zenvora.jraw.models.JsonModel;

public class FlairModel implements Parcelable {
    private String text;
    private String templateId;
    private String type;
    private String backgroundColor;
    private String textColor;

    // richtext
    private List<RichFlairSegment> richTextSegments;

    // mod flairs
    private boolean modOnly;
    /**
     * Set by the prefixed-model constructor and by fromModTemplate; fromFlairTemplate leaves it
     * null.
     */
    private String cssClass;
    /**
     * Only fromModTemplate sets this; otherwise it stays false unless restored from a parcel.
     */
    private boolean textEditable;

    public FlairModel() {
        // empty
    }

    /**
     * Reads camelCase keys such as "templateId" and "textColor". Segments are parsed only when
     * type is "richtext", so flairs of any other type keep richTextSegments null.
     */
    public static FlairModel fromFlairTemplate(FlairTemplate flairTemplate) {
        FlairModel flair = new FlairModel();
        flair.setTemplateId(flairTemplate.data("templateId"));
        flair.setText(StringUtils.unescapeHtml(flairTemplate.data("text")));
        flair.textColor = flairTemplate.data("textColor");
        flair.backgroundColor = flairTemplate.data("backgroundColor");
        flair.type = flairTemplate.data("type");

        if ("richtext".equals(flairTemplate.data("type"))) {
            flair.setRichTextSegments(RichFlairParser.parseSegments(flairTemplate.getDataNode(), "richtext"));
        }

        return flair;
    }

    /**
     * Builds each key name from the prefix, so with prefix "author" it reads "author_flair_text",
     * "author_flair_css_class" and so on. Unlike the two factories, it parses segments from prefix
     * + "_flair_richtext" whatever the type. It leaves modOnly and textEditable false.
     */
    public FlairModel(JsonModel model, String prefix) {
        setTemplateId(model.data(prefix + "_flair_template_id"));
        setText(StringUtils.unescapeHtml(model.data(prefix + "_flair_text")));
        textColor = model.data(prefix + "_flair_text_color");
        backgroundColor = model.data(prefix + "_flair_background_color");
        cssClass = model.data(prefix + "_flair_css_class");
        type = model.data(prefix + "_flair_type");

        setRichTextSegments(RichFlairParser.parseSegments(model.getDataNode(), prefix + "_flair_richtext"));
    }


    /**
     * Mod templates use snake_case keys and an "id" key for the template id. The "type" value is
     * not stored here; it only decides whether segments are parsed.
     */
    public static FlairModel fromModTemplate(FlairTemplate modFlairTemplate) {
        FlairModel flair = new FlairModel();
        flair.setTemplateId(modFlairTemplate.data("id"));
        flair.setText(StringUtils.unescapeHtml(modFlairTemplate.data("text")));
        flair.textColor = modFlairTemplate.data("text_color");
        flair.backgroundColor = modFlairTemplate.data("background_color");
        flair.cssClass = modFlairTemplate.data("css_class");

        // Boolean values are read only when the key is present, so an absent key keeps the default
        // false instead of unboxing a missing value.
        if (modFlairTemplate.data("mod_only") != null) {
            flair.modOnly = modFlairTemplate.data("mod_only", Boolean.class);
        }
        if (modFlairTemplate.data("text_editable") != null) {
            flair.textEditable = modFlairTemplate.data("text_editable", Boolean.class);
        }

        if ("richtext".equals(modFlairTemplate.data("type"))) {
            flair.setRichTextSegments(RichFlairParser.parseSegments(modFlairTemplate.getDataNode(), "richtext"));
        }

        return flair;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setRichTextSegments(List<RichFlairSegment> richTextSegments) {
        this.richTextSegments = richTextSegments;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCssClass() {
        return cssClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FlairModel)) return false;

        FlairModel that = (FlairModel) o;

        if (templateId != null ? !templateId.equals(that.templateId) : that.templateId != null)
            return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = templateId != null ? templateId.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    public List<RichFlairSegment> getRichTextSegments() {
        return richTextSegments;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Joins the text of every segment whose type is "text", adding a space after each one, then
     * trims the result. For segments text "Mod", an emoji and text "Team", the builder holds "Mod
     * Team " and the method returns "Mod Team". If no segment is of type "text", or the trimmed
     * join is empty, it falls back to the plain text field, which may itself be null.
     */
    public String getDisplayText() {
        String richText = "";
        if (richTextSegments != null && !richTextSegments.isEmpty()) {
            // Concatenate rich text segments
            StringBuilder sb = new StringBuilder();
            for (RichFlairSegment segment : richTextSegments) {
                if ("text".equals(segment.getType())) {
                    sb.append(segment.getText()).append(" ");
                }
            }

            richText = sb.toString();

            if (!TextUtils.isEmpty(richText)) {
                richText = richText.trim();
            }
        }

        if (TextUtils.isEmpty(richText)) {
            return text;
        }

        return richText;
    }

    public boolean isTextEditable() {
       return textEditable;
    }

    public static final Parcelable.Creator<FlairModel> CREATOR
            = new Parcelable.Creator<FlairModel>() {
        public FlairModel createFromParcel(Parcel in) {
            return new FlairModel(in);
        }

        public FlairModel[] newArray(int size) {
            return new FlairModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method but not the other shifts every later read.
     */
    protected FlairModel(Parcel in) {
        templateId = in.readString();
        text = in.readString();
        textColor = in.readString();
        backgroundColor = in.readString();
        cssClass = in.readString();
        type = in.readString();
        modOnly = in.readByte() != 0;
        textEditable = in.readByte() != 0;
        richTextSegments = in.createTypedArrayList(RichFlairSegment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(text);
        dest.writeString(textColor);
        dest.writeString(backgroundColor);
        dest.writeString(cssClass);
        dest.writeString(type);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(modOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(textEditable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(richTextSegments);
    }
}
