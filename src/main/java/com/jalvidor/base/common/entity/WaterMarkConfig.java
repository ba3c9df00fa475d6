/*
 * Holds a watermark's drawing settings as read from JSON, plus two enums whose getValue gives the
 * text forms of the type and style-mode values.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** How the watermark of one kind of page (video, document) is drawn. */
public class WaterMarkConfig extends BaseEntity {

    /**
     * Plain text in the JSON; WaterMarkType.getValue gives the strings video and doc.
     */
    public String waterMarkType;
    public boolean firstSwitchStatus;
    public int contentType;
    public int fontSize;
    public String styleModeType;
    public int row;
    public int column;
    /** 0..1 */
    public float opacity;
    public float slop;
    public int position;

    /**
     * Each constant carries the lowercase text used in the data, which differs from its uppercase
     * name().
     */
    public enum WaterMarkType {
        VIDEO("video"), DOC("doc");

        private final String value;

        WaterMarkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The text forms are full and single, unlike the uppercase names FULL and SINGLE.
     */
    public enum StyleMode {
        FULL("full"), SINGLE("single");

        private final String value;

        StyleMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
