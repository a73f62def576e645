package in.melroro.coupancheck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric, as the host, creates MyApplication and MainActivity from the manifest,
 * and this prints what the screen shows. With -Dcode and -Dname it also registers, then prints
 * the screen again. Its name keeps it out of surefire's default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
        if (System.getProperty("name") == null) return;
        activity.txtCode.setText(System.getProperty("code", ""));
        activity.txtName.setText(System.getProperty("name"));
        activity.cmdRegister.performClick();
        await(activity.cmdRegister::isEnabled);
        System.out.println("--");
        print(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until done holds, while a DataVehicle works on its own thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
