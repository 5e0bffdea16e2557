/*
 * The start of the app on this machine. Android is not here: Robolectric is the host. This boots
 * the app as Android would (the Application from the manifest, then the launcher activity), with
 * the stand-in server of stubs/server running, then prints what the screen shows (texts, buttons,
 * an open dialog) and saves a picture of it as target/screen.png (and target/screen-<n>.png per
 * step). -Dclicks=id1,id2,... clicks the views with those ids one after the other, following each
 * activity the app starts, e.g. -Dclicks=buttonNext,buttonNext,buttonNext,buttonGoDemo.
 * Run with: mvn -B -q test -Dtest=AppStart [-Dclicks=...]
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        current = follow(app, current);
        show(current, 0);
        String clicks = System.getProperty("clicks", "");
        int step = 0;
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            View view = current.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName()));
            if (view == null) {
                System.out.println("(no view '" + id + "' on this screen)");
                break;
            }
            System.out.println("> click " + id);
            view.performClick();
            current = follow(app, current);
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
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return current;
            }
            System.out.println("> app opens " + next.getComponent().getShortClassName());
            current = launch(next);
        }
        return current;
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
