/*
 * The start of the app on this machine. Android is not here: Robolectric is the host. This boots
 * the app as Android would (the Application from the manifest, then the launcher activity), with
 * the stand-in server of stubs/server running, then prints what the screen shows (texts, buttons,
 * an open dialog) and saves a picture of it as target/screen.png (and target/screen-<n>.png per
 * step). -Dclicks=id1,id2,... clicks the views with those ids one after the other, following each
 * activity the app starts, e.g. -Dclicks=buttonNext,buttonNext,buttonNext,buttonGoDemo; id:n
 * clicks the n-th view with that id (a list's n-th row), and an id no view has picks that item of
 * the screen's options menu, and back presses the back key. What a screen asks permission for is
 * allowed, as its user would.
 * Run with: mvn -B -q test -Dtest=AppStart [-Dclicks=...]
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.mediaplayer.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The screens below the current one, the last opened on top. */
    private static final Deque<Activity> screens = new ArrayDeque<>();
    private static PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has its storage in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        current = follow(app, current);
        show(current, 0);
        String clicks = System.getProperty("clicks", "");
        int step = 0;
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            String[] parts = id.trim().split(":");
            int resId = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            View view = resId == 0 ? null : find(current.getWindow().getDecorView(), resId,
                    new int[] {parts.length > 1 ? Integer.parseInt(parts[1]) : 1});
            // A tap on a view that takes no clicks lands on the nearest parent that does.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (id.trim().equals("back")) {
                System.out.println("> back");
                current.onBackPressed();
            } else if (view != null) {
                System.out.println("> click " + id);
                view.performClick();
            } else if (resId != 0 && shadowOf(current).clickMenuItem(resId)) {
                System.out.println("> menu " + id);
            } else {
                System.out.println("(no view '" + id + "' on this screen)");
                break;
            }
            current = follow(app, current);
            // A screen that closed shows the one below it again.
            while (current.isFinishing() && !screens.isEmpty()) {
                current = screens.pop();
            }
            show(current, ++step);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app work for three seconds (network replies, its clock and timers), then opens what
     * it started, as long as it starts something.
     */
    private static Activity follow(Application app, Activity current) throws Exception {
        for (int round = 0; round < 10; round++) {
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // The user allows what the screen asks for.
            PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("> allow " + String.join(", ", asked.requestedPermissions));
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                continue;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return current;
            }
            System.out.println("> app opens " + next.getComponent().getShortClassName());
            screens.push(current);
            current = launch(next);
        }
        return current;
    }

    /** The n[0]-th view (counting from 1) with this id, in the order the screen holds them. */
    private static View find(View view, int id, int[] n) {
        if (view.getId() == id && --n[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, n);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, int step) throws IOException {
        System.out.println("=== screen " + step + ": " + activity.getClass().getSimpleName() + " ===");
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            print(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (String name : new String[] {"target/screen-" + step + ".png", "target/screen.png"}) {
            try (FileOutputStream out = new FileOutputStream(name)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
