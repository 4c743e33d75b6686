package com.lorredex.citybanktablet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Starts the stand-in bank, points the app at it,
 * launches the launcher activity and saves the screen to target/screens/register.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends BankTest {

    @Test
    public void start() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        View screen = register.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/register.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Stand-in bank at " + bank.url() + "; screen saved to " + file.getAbsolutePath());
    }
}
