/*
 * Carries a theme's description metadata and old-format layout, filled by StickerParserUtils. Most
 * setters only store a string. setStickerScreen, setTextPosition and setTextScreen also parse w=,
 * h=, x= and y= tokens into the integer canvas size and text box that the sticker builders use.
 * The text box is stored as origin plus right and bottom edges, which ties setTextScreen to an
 * earlier setTextPosition call.
 */
package com.huawei.hms.image.vision;

import java.io.Serializable;

public class StickerTheme implements Serializable {
    private String version;
    private String title;
    private String titleCn;
    private String author;
    private String briefInfoCn;
    private String briefInfoEn;
    private String protocolVersion;
    private String style;
    private String fontColor;
    private String stickerPosition;
    private String stickerScreen;
    private String textPosition;
    private String textScreen;
    private String maxNumber;
    private String display;
    private String font;
    private String fontCn;
    /**
     * Canvas size parsed from stickerscreen; 0 until setStickerScreen succeeds.
     */
    private int screenWidth;
    private int screenHeight;
    private int textX;
    private int textY;
    /**
     * Right edge of the text box: textscreen width plus textX at the time setTextScreen ran.
     * textHeight is likewise the bottom edge.
     */
    private int textWidth;
    private int textHeight;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBriefInfoCn(String briefInfoCn) {
        this.briefInfoCn = briefInfoCn;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontCn(String fontCn) {
        this.fontCn = fontCn;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public int getTextWidth() {
        return this.textWidth;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getStyle() {
        return this.style;
    }

    /**
     * Expects whitespace-separated tokens such as w="720" h="1280". The raw string is stored
     * before parsing, so it stays set even when parsing throws.
     */
    public void setStickerScreen(String stickerScreen) {
        this.stickerScreen = stickerScreen;
        String[] parts = stickerScreen.split("\\s+");
        String width = "";
        String height = "";

        // 使用循环遍历数组并提取数值
        for (String part : parts) {
            if (part.startsWith("w=")) {
                // substring(2, length - 1) drops the prefix and also the last character, then
                // removes any remaining quotes: w="720" becomes "720 and then 720. The last
                // matching token wins.
                width = part.substring(2, part.length() - 1).replace("\"", "");

            }
            if (part.startsWith("h=")) {
                height = part.substring(2, part.length() - 1).replace("\"", "");
            }
        }
        // A missing w or h leaves an empty string, so parseInt throws NumberFormatException and
        // the field being parsed keeps its old value.
        screenWidth = Integer.parseInt(width);
        screenHeight = Integer.parseInt(height);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextPosition(String textPosition) {
        this.textPosition = textPosition;
        // Same token format as setStickerScreen, using x= and y=: x="100" y="200" gives textX 100
        // and textY 200.
        String[] parts = textPosition.split("\\s+");
        String x = "";
        String y = "";

        // 使用循环遍历数组并提取数值
        for (String part : parts) {
            if (part.startsWith("x=")) {
                x =  part.substring(2, part.length() - 1).replace("\"", "");

            }
            if (part.startsWith("y=")) {
                y = part.substring(2, part.length() - 1).replace("\"", "");

            }
        }
        // y is parsed first, so a bad y leaves textX unchanged as well.
        textY = Integer.parseInt(y);
        textX = Integer.parseInt(x);
    }

    public void setTextScreen(String textScreen) {
        this.textScreen = textScreen;
        String[] parts = textScreen.split("\\s+");
        String width = "";
        String height = "";

        // 使用循环遍历数组并提取数值
        for (String part : parts) {
            if (part.startsWith("w=")) {
                width = part.substring(2, part.length() - 1).replace("\"", "");

            }
            if (part.startsWith("h=")) {
                height = part.substring(2, part.length() - 1).replace("\"", "");

            }
        }
        // Stores edges, not sizes: with textX 100 and textY 200, w="300" h="80" gives textWidth
        // 400 and textHeight 280. If textposition has not been parsed yet, textX and textY are 0
        // and the edges equal the sizes.
        textWidth = Integer.parseInt(width)+ textX;
        textHeight = Integer.parseInt(height)+ textY;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTextHeight() {
        return this.textHeight;
    }

    public String getFontCn() {
        return this.fontCn;
    }

    public void setBriefInfoEn(String briefInfoEn) {
        this.briefInfoEn = briefInfoEn;
    }

    public String getDisplay() {
        return this.display;
    }

    public int getTextX() {
        return this.textX;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void setStickerPosition(String stickerPosition) {
        this.stickerPosition = stickerPosition;
    }

    public int getTextY() {
        return this.textY;
    }
}
