/*
 * Drives the live wallpaper's engine under Robolectric and checks what it draws by reading back
 * the text description that the shadow canvas keeps of every draw call. Setup plays the host: it
 * binds the service, makes the engine, sets the framework's drawing flag, reports a surface of the
 * service's own size and shows the engine. `frames()` splits that accumulated description into
 * frames, starting a new frame at each background draw. Each test then advances the main looper in
 * 40 ms steps and checks the draws or the engine's `mPlane` and `mSnow` arrays directly.
 */
package bridavel.in.flagofindia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BallonServicesTest {
    /**
     * Captures the drawable name and the integer x and y of each draw, e.g. "drawable/plane at
     * (10,-5)" gives plane, 10 and -5.
     */
    private static final Pattern DRAW = Pattern.compile("drawable/(\\w+) at \\((-?\\d+),(-?\\d+)\\)");
    private BallonServices service;
    private BallonServices.FlagEngine engine;
    private SurfaceHolder holder;

    // The host's part: it makes the surface, allows drawing on it and shows the engine.
    @Before
    public void showEngine() {
        service = Robolectric.buildService(BallonServices.class).create().bind().get();
        engine = (BallonServices.FlagEngine) service.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // Set before `onSurfaceCreated` so that the surface counts as drawable from the first
        // callback that draws.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceCreated(holder);
        // The surface is exactly `mMaxX` by `mMaxY`, the size the service itself computed, so
        // positions in the draws use the same scale as the engine's fields.
        engine.onSurfaceChanged(holder, 0, service.mMaxX, service.mMaxY);
        engine.onVisibilityChanged(true);
    }

    /** Each frame's draws, one "name x y" a draw. */
    private List<List<String>> frames() {
        // The surface shadow keeps its canvas in a private field, and that canvas keeps every draw
        // since setup, so each call returns all frames so far and not just new ones.
        Canvas canvas = ReflectionHelpers.getField(shadowOf(holder.getSurface()), "canvas");
        List<List<String>> frames = new ArrayList<>();
        Matcher m = DRAW.matcher(shadowOf(canvas).getDescription());
        while (m.find()) {
            // A frame begins with its background draw; a draw seen before any background would
            // make `frames.get(-1)` throw.
            if (m.group(1).equals("background")) frames.add(new ArrayList<>());
            frames.get(frames.size() - 1).add(m.group(1) + " " + m.group(2) + " " + m.group(3));
        }
        return frames;
    }

    private List<String> lastFrame() {
        List<List<String>> frames = frames();
        return frames.get(frames.size() - 1);
    }

    private static String part(String draw, int i) {
        return draw.split(" ")[i];
    }

    private static int y(String draw) {
        return Integer.parseInt(part(draw, 2));
    }

    /**
     * One frame per 40 ms, so `run(10)` idles the looper for 400 ms and should add ten frames.
     */
    private void run(int frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * frames));
    }

    @Test
    public void wallpaperIsRegisteredWithDescriptionAndThumbnail() throws Exception {
        PackageManager pm = service.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Exactly one service must answer the wallpaper interface, and its meta-data supplies the
        // description and the thumbnail checked below.
        assertEquals(1, found.size());
        WallpaperInfo info = new WallpaperInfo(service, found.get(0));
        assertEquals(BallonServices.class.getName(), info.getServiceName());
        assertEquals(service.getString(R.string.description), info.loadDescription(pm).toString());
        assertEquals(R.drawable.demo, shadowOf(info.loadThumbnail(pm)).getCreatedFromResId());
    }

    @Test
    public void visibleEngineDrawsEveryLayerInOrderEvery40ms() {
        // the surface change and showing the engine each drew a frame
        assertEquals(2, frames().size());
        List<String> frame = lastFrame();
        List<String> names = new ArrayList<>();
        for (String draw : frame) names.add(part(draw, 0));
        assertEquals(Arrays.asList("background", "smoke_3", "smoke_6", "smoke_9", "plane", "plane", "plane",
                "soldier_5", "flag_2", "flag_2", "flag_2", "flag_2", "flag_2", "fort", "fort"), names.subList(0, 15));
        // 65 draws in all: the 15 fixed layers above and 50 flowers.
        assertEquals(65, names.size());
        for (String name : names.subList(15, 65)) assertTrue(name, name.startsWith("flower_"));
        // saffron, white and green trail planes 0, 1 and 2: from the top down, as the planes fly
        for (int i = 1; i < 3; i++) {
            // Index 4 + i is plane i and 1 + i is its smoke trail, so each trail keeps the same
            // vertical gap from trail 0 as its plane keeps from plane 0.
            assertEquals(y(frame.get(4 + i)) - y(frame.get(4)), y(frame.get(1 + i)) - y(frame.get(1)));
        }

        run(10);
        // The 2 frames from setup plus 10 from the timer.
        assertEquals(12, frames().size());
        // An offset change draws one extra frame at once, outside the 40 ms timer.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 160, 0);
        assertEquals(13, frames().size());
    }

    @Test
    public void hiddenOrDestroyedEngineStopsDrawing() {
        engine.onVisibilityChanged(false);
        run(10);
        assertEquals(2, frames().size());
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(holder);
        run(10);
        // Showing the engine again draws one frame (3 in all); after the surface is destroyed, ten
        // more frame times add none.
        assertEquals(3, frames().size());
    }

    @Test
    public void tapPlaysTheSaluteAndPutsFlowersBackForFourFrames() {
        List<String> soldiers = new ArrayList<>();
        List<Boolean> putBack = new ArrayList<>();
        for (int frame = 0; frame < 7; frame++) {
            if (frame == 1) engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Flower 0 is pushed to the bottom before every frame, so reading its y afterwards
            // shows whether the engine put it back at the top in that frame.
            engine.mSnow[0].y = service.mMaxY;
            run(1);
            // Draw 7 of each frame is the soldier.
            soldiers.add(part(lastFrame().get(7), 0));
            putBack.add(engine.mSnow[0].y <= 0);
        }
        assertEquals(Arrays.asList("soldier_5", "soldier_1", "soldier_2", "soldier_3", "soldier_4", "soldier_5", "soldier_5"), soldiers);
        // The tap before frame 1 plays soldier_1 to soldier_4 for four frames, and only in those
        // four frames is the flower put back.
        assertEquals(Arrays.asList(false, true, true, true, true, false, false), putBack);
    }

    @Test
    public void planesFlyLeftAndRestartTogetherAndFlagWavesEverySecondFrame() {
        float[] before = {engine.mPlane[0].x, engine.mPlane[1].x, engine.mPlane[2].x};
        List<String> flags = new ArrayList<>();
        for (int frame = 0; frame < 10; frame++) {
            run(1);
            flags.add(part(lastFrame().get(8), 0));
        }
        // The flag image advances every second frame and wraps from flag_5 back to flag_1.
        assertEquals(Arrays.asList("flag_2", "flag_3", "flag_3", "flag_4", "flag_4", "flag_5", "flag_5", "flag_1", "flag_1", "flag_2"), flags);
        // After ten frames each plane is 30 further left, i.e. 3 per frame.
        for (int aa = 0; aa < 3; aa++) assertEquals(before[aa] - 30, engine.mPlane[aa].x, 0);

        engine.mPlane[2].x = -347;  // reaches -350, not past it
        run(1);
        // -347 - 3 = -350; the plane is not yet restarted at -350.
        assertEquals(-350, engine.mPlane[2].x, 0);
        run(1);
        for (int aa = 0; aa < 3; aa++) {
            // One frame later all three restart together, plane aa at mMaxX + aa*30 and mMaxY/2 +
            // aa*80, e.g. plane 2 at mMaxX + 60.
            assertEquals(service.mMaxX + aa * 30, engine.mPlane[aa].x, 0);
            assertEquals(service.mMaxY / 2 + aa * 80, engine.mPlane[aa].y, 0);
        }
    }
}
