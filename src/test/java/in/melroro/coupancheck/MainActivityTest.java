package in.melroro.coupancheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screen's jobs that need no server, through MainActivity as the host creates it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Checks the latest dialog's message, then presses one of its buttons. */
    static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startRegistered() {
        app.setDataLong("userid", 7);
        app.setDataString("username", "Ann");
        return start();
    }

    @Test
    public void startShowsRegisterPanelUnderToolbarAndStoresDevice() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Coupon Checker v3", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.layRegister.getVisibility());
        assertEquals(View.GONE, activity.lblTitle.getVisibility());
        assertEquals(View.GONE, activity.layCoupanVerify.getVisibility());
        assertTrue(app.getDataString("guid").startsWith("OR:APP:"));
        assertEquals("codex71", app.getDataString("application_path_sub"));
    }

    @Test
    public void registerRejectsWrongCodeThenBlankName() {
        MainActivity activity = start();
        activity.txtCode.setText("5051");
        activity.txtName.setText("Ann");
        activity.cmdRegister.performClick();
        answer("Invalid Code", DialogInterface.BUTTON_POSITIVE);

        activity.txtCode.setText(" 5050 ");
        activity.txtName.setText("  ");
        activity.cmdRegister.performClick();
        answer("Invalid Name", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.cmdRegister.isEnabled());
        assertEquals(View.VISIBLE, activity.layRegister.getVisibility());
    }

    @Test
    public void unregisterAsksAndOnlyYesForgetsTheUser() {
        MainActivity activity = startRegistered();
        assertEquals("Hi! Ann.", activity.lblTitle.getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.cmdLogout, 0);
        answer("Do you want to unregister", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
        assertEquals(7, app.getDataLong("userid"));

        toolbar.getMenu().performIdentifierAction(R.id.cmdLogout, 0);
        answer("Do you want to unregister", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.layRegister.getVisibility());
        assertEquals(View.GONE, activity.layCoupanVerify.getVisibility());
        assertEquals(0, app.getDataLong("userid"));
        assertEquals("", app.getDataString("username"));
    }

    @Test
    public void closeFromToolbarArrowAsksAndNoKeepsTheApp() {
        MainActivity activity = startRegistered();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        answer("Do you want to close.", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());

        activity.onBackPressed();
        answer("Do you want to close.", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }
}
