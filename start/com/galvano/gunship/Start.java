package com.galvano.gunship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the host, launches com.evtavex.gunshipbattle.Main through its lifecycle,
 * then plays the engine's part with the calls in the file named by -Dengine.calls, one a line:
 * `0/Common/IsTablet/eof` goes to Main.Native2Java; `Class.method arg...` calls a method of the
 * running Main (`Main.GetMcc x`) or of a bridge class of com.galvano.gunship that the engine creates
 * by name (`JoypleBilling.JoypleBillingRestore`); `""` is an empty argument; `#` starts a comment.
 * The host's and the user's part: `tap OK` taps what shows that text (the latest dialog first);
 * `wait 2000` lets background work run that long. The stand-in server runs on this machine.
 * Run it with: mvn -q test -Dtest=Start -Dengine.calls=start/example.calls
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Map<String, Object> bridges = new HashMap<>();
    private Main main;
    private Activity shown;

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + StandInServer.start());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<com.evtavex.gunshipbattle.Main> controller =
                Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup();
        main = controller.get();
        shown = main;
        // the system's connectivity broadcast, sticky on a device
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        printScreen("started");
        VideoView intro = main.findViewById(main.getResources().getIdentifier("videoView", "id", main.getPackageName()));
        if (intro != null) {
            System.out.println("host: the intro clip completes");
            shadowOf(intro).getOnCompletionListener().onCompletion(null);
            printScreen("after the intro");
        }
        String calls = System.getProperty("engine.calls", "start/example.calls");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("engine -> " + line);
            System.out.println("  = " + call(line));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(main);
        }
        printScreen("at the end");
        Bitmap shot = Bitmap.createBitmap(shown.getWindow().getDecorView().getWidth(), shown.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        shown.getWindow().getDecorView().draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: target/start-screen.png");
        controller.pause().stop().destroy();
    }

    private Object call(String line) throws Exception {
        if (Character.isDigit(line.charAt(0))) return main.Native2Java(line);
        String[] words = line.split("\\s+");
        if (words[0].equals("tap")) return tap(line.substring(4).trim());
        if (words[0].equals("wait")) {
            for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "waited";
        }
        String cls = words[0].substring(0, words[0].indexOf('.'));
        String name = words[0].substring(cls.length() + 1);
        Object target = cls.equals("Main") ? main : bridges.computeIfAbsent(cls, Start::create);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != words.length - 1) continue;
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) args[i] = value(words[i + 1], m.getParameterTypes()[i]);
            return m.invoke(target, args);
        }
        throw new NoSuchMethodException(line);
    }

    /** The user's part: taps the view that shows this text, in the latest dialog or else the screen. */
    private Object tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) return "nothing shows \"" + text + "\"";
        return found.get(0).performClick() ? "tapped" : "not clickable";
    }

    private static Object create(String cls) {
        try {
            Constructor<?> c = Class.forName("com.galvano.gunship." + cls).getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls, e);
        }
    }

    private static Object value(String word, Class<?> type) {
        if (word.equals("\"\"")) word = "";
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == byte[].class) return word.getBytes();
        return word;
    }

    /** The host's part: the app's activities that this one started come up, and show what they show. */
    private void show(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + i);
            if (GoogleSignInScreen.opens(i)) {
                System.out.println("host: the user picks the Google account player@example.com");
                GoogleSignInScreen.pick(from, i, "104000000000000000001", "player@example.com");
                continue;
            }
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(main.getPackageName())) continue;
            try {
                Activity next = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                shown = next;
                printScreen(i.getComponent().getShortClassName());
                show(next);
            } catch (Exception | LinkageError e) {
                System.out.println("  could not show it: " + e);
            }
        }
    }

    private void printScreen(String when) {
        System.out.println("screen (" + when + "):");
        print(shown.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getResources() != null ? " #" + name(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
