package in.melroro.coupancheck;

import static in.melroro.coupancheck.Launch.await;
import static in.melroro.coupancheck.MainActivityTest.answer;
import static in.melroro.coupancheck.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import codexerp.AdServer;

/** The jobs that talk to the server, against the stand-in in stubs/, reached through the JVM's proxy. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(0, "SAVE10", "FREE5");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void register(MainActivity activity) throws InterruptedException {
        activity.txtCode.setText("5050");
        activity.txtName.setText("Ann");
        activity.cmdRegister.performClick();
        assertEquals("Please wait...", activity.cmdRegister.getText().toString());
        await(activity.cmdRegister::isEnabled);
    }

    private static MainActivity registered() throws InterruptedException {
        MainActivity activity = start();
        register(activity);
        activity.laySucess.performClick();
        return activity;
    }

    private static void verify(MainActivity activity, String coupon) throws InterruptedException {
        activity.txtCoupan.setText(coupon);
        activity.cmdGo.performClick();
        await(activity.cmdGo::isEnabled);
    }

    @Test
    public void registerShowsServerMessageThenGreetsOverVerifyPanel() throws InterruptedException {
        MainActivity activity = start();
        register(activity);
        assertEquals(View.VISIBLE, activity.laySucess.getVisibility());
        assertEquals(View.GONE, activity.layRegister.getVisibility());
        assertEquals("Registered Ann.", activity.txtSucessMSG.getText().toString());
        assertEquals("REGISTER", activity.cmdRegister.getText().toString());

        activity.laySucess.performClick();
        assertEquals(View.GONE, activity.laySucess.getVisibility());
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
        assertEquals("Hi! Ann.", activity.lblTitle.getText().toString());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, app.getDataLong("userid"));
        assertEquals("Ann", app.getDataString("username"));
    }

    @Test
    public void verifyShowsIssuePanelOrServerRefusalOrBlankWarning() throws InterruptedException {
        MainActivity activity = registered();
        verify(activity, " save10 ");
        assertEquals(View.VISIBLE, activity.layCoupanIssue.getVisibility());
        assertEquals(View.GONE, activity.layCoupanVerify.getVisibility());
        assertEquals("Coupon SAVE10 is valid.", activity.lblCouponVerificationMessage.getText().toString());
        assertEquals("GO", activity.cmdGo.getText().toString());

        activity.cmdCancel.performClick();
        verify(activity, "NOPE");
        assertEquals(View.VISIBLE, activity.layFailed.getVisibility());
        assertEquals("Unknown coupon NOPE.", activity.txtFailedMSG.getText().toString());

        activity.layFailed.performClick();
        activity.txtCoupan.setText(" ");
        activity.cmdGo.performClick();
        answer("Invalid Coupon", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
    }

    @Test
    public void issueShowsSuccessAndTheCouponIsRefusedAfter() throws InterruptedException {
        MainActivity activity = registered();
        verify(activity, "FREE5");
        activity.cmdIssueCoupan.performClick();
        await(activity.cmdIssueCoupan::isEnabled);
        assertEquals(View.VISIBLE, activity.laySucess.getVisibility());
        assertEquals("Coupon FREE5 issued.", activity.txtSucessMSG.getText().toString());
        assertEquals("Issue Coupon", activity.cmdIssueCoupan.getText().toString());

        activity.laySucess.performClick();
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
        verify(activity, "free5");
        assertEquals(View.VISIBLE, activity.layFailed.getVisibility());
        assertEquals("Coupon FREE5 is already issued.", activity.txtFailedMSG.getText().toString());
    }

    @Test
    public void cancelOnIssuePanelGoesBackToVerify() throws InterruptedException {
        MainActivity activity = registered();
        verify(activity, "SAVE10");
        activity.cmdCancel.performClick();
        assertEquals(View.GONE, activity.layCoupanIssue.getVisibility());
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
        activity.cmdIssueCoupan.performClick();
        answer("Invalid Coupon", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.layCoupanVerify.getVisibility());
    }

    @Test
    public void unreachableServerShowsFailureAndFreesTheButton() throws InterruptedException {
        server.stop(0);
        MainActivity activity = start();
        register(activity);
        assertEquals(View.VISIBLE, activity.layFailed.getVisibility());
        assertEquals(View.GONE, activity.layRegister.getVisibility());
        assertEquals("Connection refused", activity.txtFailedMSG.getText().toString());
        assertEquals("REGISTER", activity.cmdRegister.getText().toString());
        activity.layFailed.performClick();
        assertEquals(View.VISIBLE, activity.layRegister.getVisibility());
    }

    @Test
    public void sendRequestAndPostDataReturnTheServerReply() {
        ((MyApplication) RuntimeEnvironment.getApplication()).init_data();
        DataTransaction data = new DataTransaction();
        Table table = new Table();
        Record record = new Record();
        record.addField("type", "user_registration");
        record.addField("username", "Bo & \"Al\"/x");
        table.addRecord(record);
        data.addTable("parameter.list", table);
        DataVehicleParameters parameters = new DataVehicleParameters();
        parameters.data = data;
        MyApplication.addBaseParameters(parameters).file = "mobile/codexerp/ad.php";

        DataTransaction reply = new DataTransaction();
        assertTrue(reply.setData(new DataVehicle().sendRequest(parameters)));
        assertEquals(1, reply.getDataLong("result", 0, "userid"));
        assertEquals("Bo & \"Al\"/x", reply.getData("result", 0, "username"));

        assertTrue(reply.setData(new DataVehicle().postData(
                "http://server.example:80/codex4/codex71/mobile/codexerp/ad.php", data.getJSONString(), "1", "1", 0)));
        assertEquals(2, reply.getDataLong("result", 0, "userid"));

        record.addField("type", "coupan_swap");
        assertTrue(reply.setData(new DataVehicle().sendRequest(parameters)));
        assertEquals("false", reply.getData("result", 0, "isValid"));
    }
}
