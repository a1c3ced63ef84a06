/*
 * Launches Start under Robolectric and prints its button labels: the three buttons found by id,
 * then the last child of the root view group. It then plays the wallpaper host as the engine tests
 * do, lets the main looper run for one second and prints how many frames the canvas recorded and
 * the description of the last one. Frames are counted and cut out by the background bitmap's
 * description, which begins each frame.
 */
package bridavel.in.flagofindia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app under Robolectric and prints what it shows: mvn -q test -Dtest=RunApp */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Start start = Robolectric.buildActivity(Start.class, launch).setup().get();
        ViewGroup root = start.findViewById(R.id.rootViewGroup);
        System.out.println("Start's buttons:");
        for (Button button : new Button[] {start.findViewById(R.id.button1), start.findViewById(R.id.button2),
                start.findViewById(R.id.button3), (Button) root.getChildAt(root.getChildCount() - 1)}) {
            System.out.println("  " + button.getText());
        }

        // The wallpaper host's part: bind the service, make its engine and a surface it may draw on.
        BallonServices service = Robolectric.buildService(BallonServices.class,
                new Intent(WallpaperService.SERVICE_INTERFACE)).create().bind().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, service.mMaxX, service.mMaxY);
        engine.onVisibilityChanged(true);
        // Idling the looper runs every redraw posted within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Canvas canvas = ReflectionHelpers.getField(shadowOf(holder.getSurface()), "canvas");
        String drawn = shadowOf(canvas).getDescription();
        String background = "Bitmap for resource:bridavel.in.flagofindia:drawable/background";
        System.out.println("Wallpaper on a " + service.mMaxX + "x" + service.mMaxY + " display drew "
                + (drawn.split(background, -1).length - 1) + " frames in one second; the last one:");
        // Everything from the last background draw onward is the last frame.
        System.out.println(drawn.substring(drawn.lastIndexOf(background)));
    }
}
