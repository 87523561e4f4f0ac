/* Stand-in for Mojang's NativeImage: an in-memory RGBA image, pixels packed ABGR like the host's. */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage {
    private final int width, height;
    private final int[] pixels;

    // stand-in ctor; `clear` is moot, the pixels always start transparent black
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    // decodes a PNG (or anything ImageIO reads)
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("not an image");
        NativeImage image = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < image.height; y++)
            for (int x = 0; x < image.width; x++) {
                int argb = src.getRGB(x, y);
                // ARGB -> ABGR: swap red and blue
                image.setPixelRGBA(x, y, argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16);
            }
        return image;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels[index(x, y)]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }
}
