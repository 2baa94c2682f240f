/*
 * Runs as one Robolectric test with native graphics, so drawing the decor view puts real pixels
 * into the bitmap. Once AppLauncher.launch returns the main screen, its view tree is printed. The
 * tree is then laid out at a fixed 1080 by 1920 and drawn, and the server is stopped last.
 */
package com.zalmetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (README): does the host's part and no more. It starts the server stand-in, launches
 * SplashActivity as Android would, agrees to the privacy terms on a first start as a user would, lets the splash
 * go on to MainActivity, prints the main screen's views and texts, and writes target/main-screen.png.
 * Not a test (no Test suffix): mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        View root = main.getWindow().getDecorView();
        System.out.println("Started " + main.getClass().getName());
        dump(root, "");
        // Sizes the whole tree to exactly the bitmap's 1080 by 1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream throws FileNotFoundException if
        // target does not exist there.
        File png = new File("target/main-screen.png");
        try(FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
        // Not reached when an earlier step throws, leaving the server running.
        BackendServer.stop();
    }

    private static void dump(View v, String indent)
    {
        // A view that is not VISIBLE is skipped together with all its children.
        if(v.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // getResourceEntryName throws for an id with no resource entry, such as one made by
        // View.generateViewId.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView)v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if(v instanceof ViewGroup)
        {
            ViewGroup g = (ViewGroup)v;
            for(int i = 0; i < g.getChildCount(); i++)
            {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
