package com.galvano.gunship;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;

import com.galvano.platform.common.core.JoypleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kotlin.Unit;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the host, launches com.evtavex.gunshipbattle.Main through its lifecycle,
 * then plays the engine's part with the calls in the file named by -Dengine.calls, one a line:
 * `0/Common/IsTablet/eof` goes to Main.Native2Java; `Class.method arg...` calls a method of the
 * running Main (`Main.GetMcc x`) or of a bridge class of com.galvano.gunship that the engine creates
 * by name (`JoypleBilling.JoypleBillingRestore`); `""` is an empty argument; `#` starts a comment.
 * The game's part for the SDK: a public method of an SDK class by its full name
 * (`com.galvano.platform.Joyple$Auth.LoginWithEmail a@b.example pass1234`), static or on the instance
 * that the class's getInstance()/GetInstance()/INSTANCE gives; an Activity gets the one on screen, an
 * enum its constant's name, an object the words of its constructor, and a callback prints what comes back.
 * The host's and the user's part: `tap OK` taps what shows that text (the latest dialog first, Compose
 * screens too); `type Email a@b.example` fills the field with that hint or label; `back` presses Back
 * on an SDK screen; `open <class> key=value...` opens an SDK screen with those extras, as a game
 * does; `home 2000` puts the game in the background that long; `wait 2000` lets background
 * work run that long (alarms go off). A screen that finishes goes, and its result goes back to its
 * caller. The stand-in server runs on this machine.
 * The device's deliveries (DeviceDeliveries): `push title=Fuel body=Your fuel is full` hands a data message
 * to the app as Google's push service does, `push-token t1` a new token, `alarm 7 Fuel is full` sets off
 * the engine's alarm. A web view is printed with the address loaded into it (ShownWebView).
 * Run it with: mvn -q test -Dtest=Start -Dengine.calls=start/example.calls (or start/sdk.calls)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShownWebView.class)
public class Start {
    private final Map<String, Object> bridges = new HashMap<>();
    /** The screens over the launcher, the latest first, and the one each screen answers its result to. */
    private final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private ActivityController<com.evtavex.gunshipbattle.Main> controller;
    private Main main;
    private Activity shown;
    private String printed = "";
    private int notified;

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + StandInServer.start());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup();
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
            show(shown);
            printScreen(shown.getLocalClassName());
            List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            if (posted.size() > notified) System.out.println("  notifications: " + posted.stream()
                    .map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).collect(Collectors.toList()));
            notified = posted.size();
        }
        System.out.print("screen (at the end):\n" + screen());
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
        if (words[0].equals("type")) return type(line.substring(5, line.lastIndexOf(' ')).trim(), words[words.length - 1]);
        if (words[0].equals("back")) {
            if (shown == main) return "the game's own Back is the engine's";
            shown.onBackPressed();
            return "back";
        }
        if (words[0].equals("open")) {
            Intent intent = new Intent(shown, Class.forName(words[1]));
            for (String extra : Arrays.asList(words).subList(2, words.length)) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            shown.startActivity(intent);
            return "opened";
        }
        if (words[0].equals("home")) {
            controller.pause().stop();
            call("wait " + words[1]);
            controller.start().resume();
            return "back in the game";
        }
        if (words[0].equals("push")) return DeviceDeliveries.push(line.substring(4));
        if (words[0].equals("push-token")) return DeviceDeliveries.token(words[1]);
        if (words[0].equals("alarm")) return DeviceDeliveries.alarm(main, Integer.parseInt(words[1]), line.split("\\s+", 3)[2]);
        if (words[0].equals("wait")) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
            for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // the system's alarms go off when their (wall-clock) time comes
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
            }
            return "waited";
        }
        String cls = words[0].substring(0, words[0].lastIndexOf('.'));
        String name = words[0].substring(cls.length() + 1);
        Object target = cls.equals("Main") ? main : cls.contains(".") ? null : bridges.computeIfAbsent(cls, Start::create);
        Class<?> type = target != null ? target.getClass() : Class.forName(cls);
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Iterator<String> given = Arrays.asList(words).subList(1, words.length).iterator();
            Object[] args;
            try {
                args = values(m.getParameterTypes(), given);
            } catch (RuntimeException e) {
                continue;
            }
            if (given.hasNext()) continue;
            return m.invoke(target != null || Modifier.isStatic(m.getModifiers()) ? target : instance(type), args);
        }
        throw new NoSuchMethodException(line);
    }

    /** The SDK class's own instance: its getInstance(), GetInstance() or (Kotlin object) INSTANCE. */
    private static Object instance(Class<?> type) throws ReflectiveOperationException {
        for (Method m : type.getMethods())
            if (m.getName().equalsIgnoreCase("getInstance") && m.getParameterCount() == 0) return m.invoke(null);
        return type.getField("INSTANCE").get(null);
    }

    /** The arguments from the line's words: the screen's activity, callbacks that print, enums, objects by their constructor. */
    private Object[] values(Class<?>[] types, Iterator<String> words) throws ReflectiveOperationException {
        Object[] args = new Object[types.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = types[i];
            if (type == Activity.class || type == Context.class) args[i] = shown;
            else if (type.isInterface() && Arrays.stream(type.getMethods()).filter(m -> Modifier.isAbstract(m.getModifiers())).count() == 1)
                args[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> heard(m, a));
            else if (type.isEnum()) args[i] = Enum.valueOf(type.asSubclass(Enum.class), words.next());
            else if (type.isPrimitive() || type == String.class || type == byte[].class) args[i] = value(words.next(), type);
            else args[i] = type.getConstructors()[0].newInstance(values(type.getConstructors()[0].getParameterTypes(), words));
        }
        return args;
    }

    /** A callback that the game hands in: what comes back is printed. */
    private Object heard(Method m, Object[] args) throws ReflectiveOperationException {
        if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
        Object got = args == null ? null : args[0];
        if (got instanceof JoypleResult) {
            JoypleResult<?> result = (JoypleResult<?>) got;
            got = result.isSuccess() ? "success " + result.getContent() : "error " + result.getErrorCode() + " " + result.getErrorMessage();
        }
        System.out.println("  callback <- " + got);
        return m.getReturnType() == void.class ? null : Unit.INSTANCE;
    }

    /** The user's part: taps the view or Compose node that shows this text, in the latest dialog or else the screen. */
    private Object tap(String text) {
        for (View root : roots()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            View v = found.isEmpty() ? null : found.get(0);
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null) return v.performClick() ? "tapped" : "not clickable";
            SemanticsNode node = node(root, text, SemanticsActions.INSTANCE.getOnClick());
            if (node != null) return node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke() ? "tapped" : "not clickable";
        }
        return "nothing shows \"" + text + "\"";
    }

    /** The user types into the field with this hint (a view) or label (Compose). */
    private Object type(String hint, String text) {
        for (View root : roots()) {
            EditText field = find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())) ? (EditText) v : null);
            if (field != null) {
                field.setText(text);
                return "typed";
            }
            SemanticsNode node = node(root, hint, SemanticsActions.INSTANCE.getSetText());
            if (node != null) return node.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(text, List.of(), List.of())) ? "typed" : "not typed";
        }
        return "no field \"" + hint + "\"";
    }

    /** The latest dialog, if it shows, then the screen. */
    private List<View> roots() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = shown.getWindow().getDecorView();
        return dialog != null && dialog.isShowing() ? List.of(dialog.getWindow().getDecorView(), screen) : List.of(screen);
    }

    /** The first that the view, or else one under it, gives. */
    private static <T> T find(View v, Function<View, T> what) {
        T found = what.apply(v);
        if (v instanceof ViewGroup)
            for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++) found = find(((ViewGroup) v).getChildAt(i), what);
        return found;
    }

    /** The Compose node that shows this text and takes this action, on a Compose screen under the view. */
    private static SemanticsNode node(View root, String text, SemanticsPropertyKey<?> action) {
        return find(root, v -> v instanceof ViewRootForTest ? node(semantics((ViewRootForTest) v), text, action) : null);
    }

    /** A Compose screen's nodes, laid out as a device's next frame would (nothing draws frames here). */
    private static SemanticsNode semantics(ViewRootForTest compose) {
        compose.measureAndLayoutForTest();
        return compose.getSemanticsOwner().getRootSemanticsNode();
    }

    private static SemanticsNode node(SemanticsNode n, String text, SemanticsPropertyKey<?> action) {
        if (n.getConfig().contains(action) && texts(n).contains(text)) return n;
        for (SemanticsNode child : n.getChildren()) {
            SemanticsNode found = node(child, text, action);
            if (found != null) return found;
        }
        return null;
    }

    /** What a Compose node shows: its texts, a field's text, an image's description. */
    private static List<String> texts(SemanticsNode n) {
        SemanticsConfiguration c = n.getConfig();
        List<String> texts = new ArrayList<>();
        if (c.contains(SemanticsProperties.INSTANCE.getContentDescription())) texts.addAll(c.get(SemanticsProperties.INSTANCE.getContentDescription()));
        if (c.contains(SemanticsProperties.INSTANCE.getText()))
            for (AnnotatedString s : c.get(SemanticsProperties.INSTANCE.getText())) texts.add(s.getText());
        if (c.contains(SemanticsProperties.INSTANCE.getEditableText())) texts.add(c.get(SemanticsProperties.INSTANCE.getEditableText()).getText());
        return texts;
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

    /**
     * The host's part: the app's activities that this one started come up, and show what they show;
     * one that finishes goes, and its result goes back to the one that asked for it.
     */
    private void show(Activity from) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            Intent i = started.intent;
            System.out.println("  started " + i);
            if (GoogleSignInScreen.opens(i)) {
                System.out.println("host: the user picks the Google account player@example.com");
                GoogleSignInScreen.pick(from, i, "104000000000000000001", "player@example.com");
                continue;
            }
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(main.getPackageName())) continue;
            try {
                ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (started.requestCode >= 0) callers.put(next.get(), from);
                screens.push(next);
                shown = next.get();
                printScreen(i.getComponent().getShortClassName());
                show(shown);
            } catch (Exception | LinkageError e) {
                System.out.println("  could not show it: " + e);
            }
        }
        if (shown != main && shown.isFinishing()) {
            Activity closed = shown;
            System.out.println("  closed " + closed.getLocalClassName() + ", result " + shadowOf(closed).getResultCode());
            Activity caller = callers.remove(closed);
            if (caller != null) shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            screens.pop().pause().stop().destroy();
            shown = screens.isEmpty() ? main : screens.peek().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(shown);
        }
    }

    /** Prints the screen, with the dialog over it, when it shows something new. */
    private void printScreen(String when) {
        String screen = screen();
        if (!screen.equals(printed)) System.out.print("screen (" + when + "):\n" + screen);
        printed = screen;
    }

    private String screen() {
        StringBuilder out = new StringBuilder();
        print(shown.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView(), "  dialog: ", out);
        return out.toString();
    }

    private static void print(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getResources() != null ? " #" + name(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : v instanceof WebView ? " " + ShownWebView.page((WebView) v) : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (v instanceof ViewRootForTest) print(semantics((ViewRootForTest) v), indent + "  ", out);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
    }

    /** A Compose node's texts, and what the user can do with it. */
    private static void print(SemanticsNode n, String indent, StringBuilder out) {
        List<String> texts = texts(n);
        if (!texts.isEmpty()) out.append(indent).append(texts)
                .append(n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) ? " (tap)" : "")
                .append(n.getConfig().contains(SemanticsActions.INSTANCE.getSetText()) ? " (type)" : "").append('\n');
        for (SemanticsNode child : n.getChildren()) print(child, texts.isEmpty() ? indent : indent + "  ", out);
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
