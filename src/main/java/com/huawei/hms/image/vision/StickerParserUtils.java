/*
 * Turns a sticker resource directory into a Sticker. parseStickerDir finds description.xml and
 * reads its protocolVersion with parseThemeInfo, then looks in the res subdirectory. Without a
 * version it parses theme.xml through parseThemeXml and parseThemeElement into a StickerTheme,
 * then builds an image or text sticker from it; with a version it hands theme.json to
 * StickerJsonUtils. The builders decode the sticker image only to measure its width for the item
 * scale. Most parsing errors are logged rather than thrown, and the result can be null.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.secure.android.common.util.IOUtil;
import com.huawei.secure.android.common.util.LogsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerParserUtils {
    /**
     * Returns null when the directory cannot be listed or is empty, when res cannot be listed, or
     * when a builder fails. It also stays null when there is no description.xml, when res has no
     * matching theme file, or when the theme.xml style is neither flowertext nor sticker.
     * fallbackFileName is used only by the plain image sticker, as the image file name inside res.
     */
    public static Sticker parseStickerDir(Context context, String stickerPath, String fallbackFileName) {
        // 资源文件夹
        File stickerDir = new File(stickerPath);
        File[] files = stickerDir.listFiles();
        if (files == null || files.length == 0) {
            LogsUtil.d("StickerParserUtils", "资源目录为空");
            return null;
        }

        Sticker sticker = null;
        for (File file : files) {
            if (!file.isDirectory()) {
                // Only a non-directory entry named exactly description.xml is parsed;
                // subdirectories and all other files at this level are ignored.
                if (TextUtils.equals(file.getName(), "description.xml")) { // 以元素形式解析描述文件，获取元素具体值
                    try {
                        // parseThemeInfo closes this stream itself, so it is not closed here.
                        StickerTheme themeInfo = parseThemeInfo(new FileInputStream(file.getCanonicalPath()));
                        // Only protocolVersion is used from the description; an absent or empty
                        // value selects the old XML format below.
                        String version = themeInfo.getProtocolVersion();

                        // 获取res目录下的文件
                        String dir = stickerPath + File.separator + "res";
                        File resDir = new File(dir);
                        File[] stickerFiles = resDir.listFiles();
                        // A missing res directory ends the whole parse with null, even if other
                        // entries remain.
                        if (stickerFiles == null) {
                            return null;
                        }

                        // description.xml未指定协议版本时使用旧格式主题目录，否则使用新json解析
                        if (TextUtils.isEmpty(version)) {
                            // 旧格式主题目录下需要循环获取主题目录
                            for (File widgetFile : stickerFiles) {
                                if (!widgetFile.isDirectory()) {
                                    if (TextUtils.equals(widgetFile.getName(), "theme.xml")) {
                                        // parseThemeXml never returns null, but its fields stay
                                        // unset when parsing fails, so the style checks below then
                                        // match nothing.
                                        StickerTheme stickerTheme = parseThemeXml(widgetFile.getCanonicalPath());
                                        if (TextUtils.equals(stickerTheme.getStyle(), "flowertext")) {
                                            String flowerImage = "";
                                            String flowerFont = "";
                                            // Scans res again for the image and font. If several
                                            // .png or .ttf files exist, the last one listed wins;
                                            // an absent one leaves its path empty.
                                            for (File flowerTextFile : stickerFiles) {
                                                if (!flowerTextFile.isDirectory() && flowerTextFile.getName().endsWith(".png")) {
                                                    // Paths are kept relative to stickerPath, such as
                                                    // res/name.png, and the same relative path ends up
                                                    // in the item's block.
                                                    flowerImage = "res" + File.separator + flowerTextFile.getName();
                                                }

                                                if (!flowerTextFile.isDirectory() && flowerTextFile.getName().endsWith(".ttf")) {
                                                    flowerFont = "res" + File.separator + flowerTextFile.getName();
                                                }
                                            }
                                            // Layer 0 marks a text sticker built from theme.xml;
                                            // layer 1 below marks a plain image and layer 2 a JSON
                                            // theme.
                                            sticker = buildTextSticker(context, stickerTheme, stickerPath, flowerImage, flowerFont);
                                            if (sticker == null) {
                                                return null;
                                            }
                                            sticker.setLayer(0);
                                        } else if (TextUtils.equals(stickerTheme.getStyle(), "sticker")) {
                                            // The image file name comes from the caller, not from
                                            // the directory listing.
                                            String imagePath = "res" + File.separator + fallbackFileName;
                                            sticker = buildImageSticker(context, stickerTheme, stickerPath, imagePath);
                                            if (sticker == null) {
                                                return null;
                                            }
                                            sticker.setLayer(1);
                                        }
                                    }
                                }
                            }
                        } else { // 新格式主题目录下需要循环获取主题目录
                            for (File widgetFile : stickerFiles) {
                                if (!widgetFile.isDirectory()) {
                                    if (TextUtils.equals(widgetFile.getName(), "theme.json")) {
                                        // loadSticker returns an empty Sticker, not null, on read
                                        // or syntax errors, so setLayer still runs.
                                        sticker = StickerJsonUtils.loadSticker(widgetFile.getCanonicalPath());
                                        sticker.setLayer(2);
                                    }
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // IO failures are logged and the loop goes on with the remaining entries,
                        // keeping whatever sticker was already built.
                        LogsUtil.e("StickerParserUtils", "FileNotFoundException : " + e.getMessage());
                    } catch (IOException e) {
                        LogsUtil.e("StickerParserUtils", "IOException: " + e.getMessage());
                    }
                }
            }
        }
        return sticker;
    }

    /**
     * 构建普通贴纸信息数据
     */
    private static Sticker buildImageSticker(Context context, StickerTheme stickerTheme,
                                             String stickerPath, String imagePath) {
        // Center pivot (0.5, 0.5), rotation 1.0 and opacity 0.0 are fixed values shared with
        // buildTextSticker.
        Sticker sticker = new Sticker();
        sticker.setPivotX(0.5f);
        sticker.setPivotY(0.5f);
        sticker.setRotation(1.0f);
        sticker.setOpacity(0.0f);
        List<LayoutItem> items = new ArrayList<>();

        BlockItem imageItem = new BlockItem();
        imageItem.setContent("image");
        // The image item spans the whole canvas read from stickerscreen in theme.xml.
        imageItem.setWidth(stickerTheme.getScreenWidth());
        imageItem.setHeight(stickerTheme.getScreenHeight());

        // The bitmap is decoded only to measure it; a decode failure returns null, and
        // parseStickerDir then returns null too.
        Bitmap imageBitmap = SafeBitmapDecoder.decodeSafely(context, stickerPath + File.separator + imagePath);
        if (imageBitmap == null) {
            LogsUtil.d("StickerParserUtils", "读取贴纸图片失败");
            return null;
        }

        // Scale maps the decoded width onto the canvas width: screenWidth 720 over a 360-pixel
        // bitmap gives 2.0. The width is taken after SafeBitmapDecoder's subsampling, so an image
        // wider than the screen is measured at its reduced size. A screenWidth of 0 gives a scale
        // of 0.
        float scale = (float) stickerTheme.getScreenWidth() / imageBitmap.getWidth();

        if (imageBitmap != null) {
            // The pixels are released at once because only the width was needed.
            imageBitmap.recycle();
        }

        // Left and top of 0.5 follow the fraction-of-canvas convention that buildTextSticker
        // computes for the text center.
        imageItem.setLeft(0.5f);
        imageItem.setTop(0.5f);
        imageItem.setScale(scale);
        imageItem.setAlpha(0.0f);
        imageItem.setColor(0);

        StaticBlock staticBlock = new StaticBlock();
        staticBlock.setType("static");
        // The block holds the image path relative to stickerPath.
        staticBlock.setText(imagePath);
        imageItem.setBlock(staticBlock);
        items.add(imageItem);
        sticker.setItems(items);
        sticker.setWidth(stickerTheme.getScreenWidth());
        sticker.setHeight(stickerTheme.getScreenHeight());
        return sticker;
    }

    /**
     * 构建带文字的贴纸信息数据
     */
    private static Sticker buildTextSticker(Context context, StickerTheme stickerTheme,
                                            String stickerPath, String flowerImage, String flowerFont) {
        // Builds the same full-canvas image item as buildImageSticker, from flowerImage, then adds
        // a text item placed by the theme's text box.
        Sticker sticker = new Sticker();
        sticker.setPivotX(0.5f);
        sticker.setPivotY(0.5f);
        sticker.setRotation(1.0f);
        sticker.setOpacity(0.0f);
        List<LayoutItem> items = new ArrayList<>();

        BlockItem imageItem = new BlockItem();
        imageItem.setContent("image");
        imageItem.setWidth(stickerTheme.getScreenWidth());
        imageItem.setHeight(stickerTheme.getScreenHeight());

        // A decode failure returns null and ends parseStickerDir with null.
        Bitmap imageBitmap = SafeBitmapDecoder.decodeSafely(context, stickerPath + File.separator + flowerImage);
        if (imageBitmap == null) {
            LogsUtil.d("StickerParserUtils", "读取花字图片失败");
            return null;
        }
        float scale = (float) stickerTheme.getScreenWidth() / imageBitmap.getWidth();

        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        imageItem.setLeft(0.5f);
        imageItem.setTop(0.5f);
        imageItem.setScale(scale);
        imageItem.setAlpha(0.0f);
        imageItem.setColor(0);

        StaticBlock staticBlock = new StaticBlock();
        staticBlock.setType("static");
        staticBlock.setText(flowerImage);
        imageItem.setBlock(staticBlock);
        items.add(imageItem);

        // 文本
        TextStickerItem textItem = new TextStickerItem();
        textItem.setContent("text");
        // textWidth and textHeight hold right and bottom edges (size plus origin), so subtracting
        // the origin restores the size: x=100 and w=300 store 400, and 400 - 100 = 300.
        textItem.setWidth(stickerTheme.getTextWidth() - stickerTheme.getTextX());
        textItem.setHeight(stickerTheme.getTextHeight() - stickerTheme.getTextY());
        textItem.setFontPath(flowerFont);
        textItem.setFontFamily(stickerTheme.getFontCn());
        textItem.setText(stickerTheme.getFontColor());
        textItem.setEnabled(true);

        // Midpoint of the text box, halved in int arithmetic before widening, so a sum of 501
        // becomes 250. With textX 100 and right edge 400, the center is 250.
        float centerX = (stickerTheme.getTextWidth() + stickerTheme.getTextX()) / 2;
        float centerY = (stickerTheme.getTextY() + stickerTheme.getTextHeight()) / 2;
        // Center as fractions of the canvas: 250 on a 720-wide canvas gives about 0.347. This is
        // float division, so a zero canvas size yields infinity or NaN rather than an exception.
        textItem.setLeft(centerX / stickerTheme.getScreenWidth());
        textItem.setTop(centerY / stickerTheme.getScreenHeight());

        // Only display equal to "1" calls setDisplayMode; any other value leaves the mode
        // untouched.
        if (TextUtils.equals(stickerTheme.getDisplay(), "1")) {
            textItem.setDisplayMode(1);
        }
        textItem.setColor(1);
        items.add(textItem);
        sticker.setItems(items);
        sticker.setWidth(stickerTheme.getScreenWidth());
        sticker.setHeight(stickerTheme.getScreenHeight());
        return sticker;
    }

    /**
     * Keeps one bad element from aborting a whole theme.xml parse. Exceptions from
     * parseThemeElement, such as NumberFormatException from a malformed dimension, are logged and
     * the caller's event loop continues.
     */
    private static void parseElement(XmlPullParser parser, StickerTheme stickerTheme, int eventType) {
        try {
            parseThemeElement(parser, stickerTheme, eventType);
        } catch (Exception e) {
            LogsUtil.e("StickerParserUtils", "startParser" + e.getMessage());
        }
    }

    /**
     * Reads the description.xml metadata tags into a new StickerTheme and skips unknown tags. It
     * always closes the given stream, and on a parse or IO error it returns the theme filled up to
     * that point rather than null.
     */
    public static StickerTheme parseThemeInfo(InputStream inputStream) {
        StickerTheme themeInfo = new StickerTheme();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            int eventType = parser.getEventType();
            // Steps event by event until END_DOCUMENT; only START_TAG events do any work.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals(parser.getName(), "title")) {
                            themeInfo.setTitle(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "title-cn")) {
                            themeInfo.setTitleCn(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "author")) {
                            themeInfo.setAuthor(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "briefinfo-cn")) {
                            themeInfo.setBriefInfoCn(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "briefinfo-en")) {
                            themeInfo.setBriefInfoEn(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "version")) {
                            themeInfo.setVersion(parser.nextText());
                            parser.next();
                        } else if (TextUtils.equals(parser.getName(), "protocolVersion")) {
                            themeInfo.setProtocolVersion(parser.nextText());
                            parser.next();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }

        } catch (FileNotFoundException e) {
            LogsUtil.e("StickerParserUtils", "FileNotFoundException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            LogsUtil.e("StickerParserUtils", "XmlPullParserException:" + e.getMessage());
        } catch (IOException e) {
            LogsUtil.e("StickerParserUtils", "IOException:" + e.getMessage());
        } finally {
            IOUtil.closeSecure(inputStream);
        }
        return themeInfo;
    }

    // 对旧格式的描述文件进行解析
    private static StickerTheme parseThemeXml(String path) {
        // Returns a non-null theme; its fields stay at their defaults when the file cannot be
        // opened or parsed, and any exception is logged.
        StickerTheme stickerTheme = new StickerTheme();
        FileInputStream fis = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // This method owns the stream and closes it in finally.
            fis = new FileInputStream(path);
            parser.setInput(fis, "utf-8");

            // get event type
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 解析元素
                        parseElement(parser, stickerTheme, eventType);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            LogsUtil.e("StickerParserUtils", "FileNotFoundException" + e.getMessage());
        } catch (XmlPullParserException e) {
            LogsUtil.e("StickerParserUtils", "XmlPullParserException" + e.getMessage());
        } catch (Exception e) {
            LogsUtil.e("StickerParserUtils", "Exception" + e.getMessage());
        } finally {
            IOUtil.closeSecure(fis);
        }
        return stickerTheme;
    }

    /**
     * Maps one old-format tag to a StickerTheme field. Element text goes to setters that parse it,
     * so document order matters: textposition must come before textscreen because setTextScreen
     * adds the stored textX and textY. Exceptions propagate to parseElement.
     */
    private static void parseThemeElement(XmlPullParser parser, StickerTheme stickerTheme, int eventType) throws Exception {
        if (TextUtils.equals(parser.getName(), "item")) { // 获取贴纸类型
            String style = parser.getAttributeValue("", "style");
            String fontColor = parser.getAttributeValue("", "fontcolor");
            // style wins over fontcolor: fontcolor is stored only when the same item has no style,
            // so it needs its own item element.
            if (!TextUtils.isEmpty(style)) {
                stickerTheme.setStyle(style);
            } else if (!TextUtils.isEmpty(fontColor)) {
                stickerTheme.setFontColor(fontColor);
            }
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "stickerposition")) { // 贴纸图像的坐标点
            stickerTheme.setStickerPosition(parser.nextText());
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "stickerscreen")) { // 贴纸图像的范围
            stickerTheme.setStickerScreen(parser.nextText());
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "textposition")) { // 文字贴纸中文字左上角坐标
            stickerTheme.setTextPosition(parser.nextText());
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "textscreen")) { // 文字贴纸中文字范围
            stickerTheme.setTextScreen(parser.nextText());
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "text")) { // 文字贴纸中文字其他信息
            // Each text attribute is stored only when present and non-empty; otherwise any earlier
            // value stays.
            String maxnumber = parser.getAttributeValue("", "maxnumber");
            if (!TextUtils.isEmpty(maxnumber)) {
                stickerTheme.setMaxNumber(maxnumber);
            }
            String display = parser.getAttributeValue("", "display");
            if (!TextUtils.isEmpty(display)) {
                stickerTheme.setDisplay(display);
            }
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "font")) { // 文字贴纸中字体文件名称
            stickerTheme.setFont(parser.nextText());
            parser.next();
        } else if (TextUtils.equals(parser.getName(), "font-cn")) { // 文字贴纸中字体名称
            stickerTheme.setFontCn(parser.nextText());
            parser.next();
        }
    }
}
