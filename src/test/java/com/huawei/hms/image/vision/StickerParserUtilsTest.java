/*
 * Builds sticker packages in temporary folders and checks StickerParserUtils on two formats. Older
 * packages pair description.xml with res/theme.xml, and their item style selects an image sticker
 * or a flower-text sticker. Protocol packages list image and text items in res/theme.json, with
 * static or dynamic blocks. XML goes through write, which puts one element per line, and blank
 * PNGs of chosen sizes come from png. A last test checks that SafeBitmapDecoder shrinks a wide
 * image to fit the screen width and returns null for a missing file.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerParserUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes the file; XML elements one per line, as packages are written (the parsers step over the line breaks). */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Only a literal "><" gets a newline, so tags separated by text or spaces stay on one
        // line.
        Files.write(file.toPath(), text.replace("><", ">\n<").getBytes(StandardCharsets.UTF_8));
    }

    private static void png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the output is a blank image of
            // exactly the given size.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The sticker screen size, 300 by 200, sits in the element's text rather than in attributes;
     * the caller's item elements come before it.
     */
    private File oldPackage(String themeItems) throws Exception {
        File dir = folder.newFolder();
        write(new File(dir, "description.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><theme><title>t</title></theme>");
        write(new File(dir, "res/theme.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><theme>" + themeItems
            + "<stickerscreen>w=\"300\" h=\"200\"</stickerscreen></theme>");
        return dir;
    }

    @Test
    public void parsesImageAndFlowerTextStickers() throws Exception {
        File image = oldPackage("<item style=\"sticker\"/>");
        png(new File(image, "res/heart.png"), 150, 100);
        Sticker sticker = StickerParserUtils.parseStickerDir(RuntimeEnvironment.getApplication(), image.getPath(), "heart.png");
        // An image-style package gives layer 1 and takes its size from stickerscreen; the scale is
        // 300 screen pixels over the 150-pixel picture, which is 2.
        assertEquals(1, sticker.getLayer());
        assertEquals(300, sticker.getWidth());
        assertEquals(200, sticker.getHeight());
        BlockItem item = (BlockItem) sticker.getItems().get(0);
        assertEquals(2f, item.getScale(), 0.001f);
        // The stored path is relative to the package and built with the platform separator.
        assertEquals("res" + File.separator + "heart.png", ((StaticBlock) item.getBlock()).getText());

        File flower = oldPackage("<item style=\"flowertext\"/><textposition>x=\"20\" y=\"30\"</textposition>"
            + "<textscreen>w=\"100\" h=\"50\"</textscreen><text maxnumber=\"8\" display=\"1\"/><font-cn>楷体</font-cn>");
        png(new File(flower, "res/flower.png"), 300, 200);
        // An empty font file is enough, since only its relative path and the font-cn name are
        // checked.
        write(new File(flower, "res/font.ttf"), "");
        // No file of this name exists in the package, yet parsing succeeds from the flower-text
        // items.
        sticker = StickerParserUtils.parseStickerDir(RuntimeEnvironment.getApplication(), flower.getPath(), "unused.png");
        assertEquals(0, sticker.getLayer());
        // The text item is at index 1, after the item at index 0.
        TextStickerItem text = (TextStickerItem) sticker.getItems().get(1);
        assertEquals("res" + File.separator + "font.ttf", text.getFontPath());
        assertEquals("楷体", text.getFontFamily());
        assertEquals(1, text.getDisplayMode());
        assertEquals(100, text.getWidth());
        // Left is stored as a fraction of the 300-pixel sticker width: 70 pixels becomes 70 / 300,
        // about 0.233.
        assertEquals(70f / 300, text.getLeft(), 0.001f);

        File bare = folder.newFolder(); // a description.xml and no res folder
        write(new File(bare, "description.xml"), "<theme><title>t</title></theme>");
        // Without a res folder nothing is parsed, and null is returned rather than an empty
        // sticker.
        assertNull(StickerParserUtils.parseStickerDir(RuntimeEnvironment.getApplication(), bare.getPath(), "heart.png"));
    }

    @Test
    public void parsesJsonStickerOfProtocolPackages() throws Exception {
        String description = "<?xml version=\"1.0\" encoding=\"utf-8\"?><theme><title>Spring</title>"
            + "<protocolVersion>2.0</protocolVersion></theme>";
        File dir = folder.newFolder();
        write(new File(dir, "description.xml"), description);
        // protocolVersion is read from description.xml, the value that marks this as a JSON
        // package.
        assertEquals("2.0", StickerParserUtils.parseThemeInfo(
            new FileInputStream(new File(dir, "description.xml"))).getProtocolVersion());
        write(new File(dir, "res/theme.json"), "{\"width\":400,\"height\":300,\"items\":["
            + "{\"type\":\"image\",\"width\":400,\"block\":{\"type\":\"static\",\"text\":\"res/bg.png\"}},"
            + "{\"type\":\"image\",\"block\":{\"type\":\"dynamic\",\"name\":\"date\",\"items\":[{\"key\":\"k\",\"value\":\"v\"}]}},"
            + "{\"type\":\"text\",\"text\":\"yyyy-MM-dd\",\"x\":10,\"y\":20,\"enabled\":true}]}");
        // A null picture name is accepted here, since the items come from theme.json.
        Sticker sticker = StickerParserUtils.parseStickerDir(RuntimeEnvironment.getApplication(), dir.getPath(), null);
        assertEquals(2, sticker.getLayer());
        assertEquals(400, sticker.getWidth());
        // JSON paths are kept as written with forward slashes, unlike the separator-built paths of
        // old packages.
        assertEquals("res/bg.png", ((StaticBlock) ((BlockItem) sticker.getItems().get(0)).getBlock()).getText());
        DynamicBlock dynamic = (DynamicBlock) ((BlockItem) sticker.getItems().get(1)).getBlock();
        assertEquals("date", dynamic.getName());
        assertEquals("v", dynamic.getItems().get(0).getValue());
        TextStickerItem text = (TextStickerItem) sticker.getItems().get(2);
        assertEquals("yyyy-MM-dd", text.getText());
        assertEquals(20, text.getY());

        // Loading theme.json directly must agree with parsing the whole package.
        assertEquals(sticker.getWidth(), StickerJsonUtils.loadSticker(new File(dir, "res/theme.json").getPath()).getWidth());
    }

    @Test
    public void safeBitmapDecoderShrinksToTheScreen() throws Exception {
        File file = folder.newFile("wide.png");
        // 2400 by 60 is far wider than the emulated screen, so the decoder has to shrink it.
        png(file, 2400, 60);
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = SafeBitmapDecoder.decodeSafely(RuntimeEnvironment.getApplication(), file.getPath());
        // Together these require the width to fit the screen, be more than half of it, and divide
        // 2400 exactly, so the image shrinks by a whole factor, for example 2400 / 3 = 800 on an
        // 800-wide or narrower-than-1600 screen.
        assertTrue(bitmap.getWidth() + " > " + metrics.widthPixels, bitmap.getWidth() <= metrics.widthPixels);
        assertTrue(bitmap.getWidth() * 2 > metrics.widthPixels);
        assertEquals(0, 2400 % bitmap.getWidth());
        // A path with no file returns null instead of throwing.
        assertNull(SafeBitmapDecoder.decodeSafely(RuntimeEnvironment.getApplication(), file.getPath() + ".missing"));
    }
}
