/*
 * Waits a fixed two seconds of looper time so that API answers can arrive and the lists fill. It
 * then walks the decor view depth first, printing every shown non-empty text, and draws the whole
 * window into a PNG. The native graphics mode is what lets draw() render real pixels.
 */
package com.my.tv.startfmmobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs MainActivity in Robolectric against the web API stand-in,
 * with the req_frag system property as its extra, prints the texts on the screen and writes
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void run() throws Exception {
        String reqFrag = System.getProperty("req_frag", "");
        // An empty property means no extra, which gives MainActivity's default; a value that is
        // not a number throws NumberFormatException.
        MainActivity activity = start(reqFrag.isEmpty() ? null : Integer.valueOf(reqFrag));
        long end = System.currentTimeMillis() + 2000;
        // The condition depends only on time, so this just keeps idling the looper until two
        // seconds have passed.
        waitFor(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The size comes from the laid-out decor view, which setup() has already measured.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole, because isShown also checks the view's ancestors.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
