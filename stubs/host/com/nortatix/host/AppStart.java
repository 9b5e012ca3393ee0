// The start command's harness (README): starts the app from its launcher under Robolectric with the
// data server stand-in, prints what the screen shows and saves a picture of it.
package com.nortatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = Host.startServer();
        for (int run = 1; run <= 2; run++) {
            StringBuilder log = new StringBuilder("== Start " + run + "\n");
            StartFragment main = Host.launch(log);
            // let the first update, the pictures and the match center's clock run, as time passes on a device
            for (int i = 0; i < 8; i++) {
                Host.idleUntil(() -> false, 500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            log.append("Toolbar: ").append(main.getToolbar().getTitle()).append("\nDrawer:");
            Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
            for (int i = 0; i < menu.size(); i++) log.append(" | ").append(menu.getItem(i).getTitle());
            log.append("\nScreen:\n");
            log.append(Host.texts(main.findViewById(R.id.details)).replaceAll("(?m)^", "  "));
            System.out.println(log);
            save(main.getWindow().getDecorView(), "target/start-screen-" + run + ".png");
        }
        server.stop();
    }

    static void save(View v, String file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Bild: " + file);
        } catch (Throwable t) {
            System.out.println("Kein Bild: " + t);
        }
    }
}
