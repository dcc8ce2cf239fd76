/*
 * Draws a random four-character captcha on a 200 by 80 bitmap and keeps its text in the single
 * shared instance. Each createBitmap call replaces the stored code, so getCode must be read after
 * the picture the user is answering. Before the first call, getCode returns null.
 */
package com.mc.developmentkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机生成验证码并画在图片上
 */
public class Autjcode {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 80, CODE_LENGTH = 4;
    private static Autjcode instance;
    private Random random = new Random();
    private String code;

    public static Autjcode getInstance() {
        if (instance == null) {
            instance = new Autjcode();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(50);
        paint.setFakeBoldText(true);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Characters start at x 20, 65, 110 and 155, with the baseline between 50 and 69.
            // Colour channels stay below 200, so the text is never pure white on the white ground.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 50 + random.nextInt(20), paint);
        }
        //干扰线
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次画出的验证码
     */
    public String getCode() {
        return code;
    }
}
