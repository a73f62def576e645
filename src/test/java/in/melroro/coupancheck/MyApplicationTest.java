package in.melroro.coupancheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void assertToast(String text, int duration) {
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(text, ((TextView) toast.getView().findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(duration, toast.getDuration());
    }

    @Test
    public void toastsShowTheirText() {
        app.showWarning("Check the code");
        assertToast("Check the code", Toast.LENGTH_SHORT);
        app.showWarning("Server busy", 1);
        assertToast("Server busy", Toast.LENGTH_LONG);
        app.showWarning("Again", 0);
        assertToast("Again", Toast.LENGTH_SHORT);
        app.showInformation("Saved");
        assertToast("Saved", Toast.LENGTH_SHORT);
    }

    @Test
    public void settingsStoreKeepsStringsLongsAndTheme() {
        assertEquals("", app.getDataString("missing"));
        assertEquals(0, app.getDataLong("missing"));
        app.setDataString("username", "Ann");
        app.setDataLong("userid", 12);
        app.setThemeID(3);
        assertEquals("Ann", app.getDataString("username"));
        assertEquals(12, app.getDataLong("userid"));
        assertEquals(3, app.getThemeID());
        // a key read as the other type gives the fallback, not an error
        assertEquals("", app.getDataString("userid"));
        assertEquals(0, app.getDataLong("username"));
    }

    @Test
    public void versionComesFromTheManifest() {
        assertEquals(3, MyApplication.getVersionCode(app));
        assertEquals("3.0", MyApplication.getVersionName(app));
    }

    @Test
    public void md5HashKeepsLeadingZeros() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MyApplication.getMd5Hash(""));
        assertEquals("0000000018e6137ac2caab16074784a6", MyApplication.getMd5Hash("jk8ssl"));
    }

    @Test
    public void tenantAndInstanceGuidsHashTheirIds() {
        MyApplication.codex_tenentid = "1020";
        MyApplication.codex_instanceid = "1020";
        String tenant = app.getTenentGUID();
        String instance = MyApplication.getInstanceGUID();
        assertTrue(tenant.matches("[0-9a-f]{32}"));
        assertEquals(tenant, app.getTenentGUID());
        assertEquals(instance, MyApplication.getInstanceGUID());
        assertNotEquals(tenant, instance);
        MyApplication.codex_tenentid = "1021";
        assertNotEquals(tenant, app.getTenentGUID());
    }

    @Test
    public void guidCarriesIdsInItsShape() {
        app.init_data();
        assertTrue(MyApplication.getGUID().matches("APP:1022.:....:AD:....:0:....:....:1020:...."));
    }

    @Test
    public void firstRunStoresDeviceGuidAndEveryReadKey() {
        app.init_data();
        String guid = app.getDataString("guid");
        assertTrue(guid.matches("OR:APP:.:....:....:....:....:...."));
        assertEquals(guid.toUpperCase(), guid);
        assertEquals(guid, MyApplication.guid);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("application_path_sub"));
        // the fixed connection settings stand, whatever is stored
        assertEquals("server.example", MyApplication.server);
        assertEquals("codex71", MyApplication.application_path_sub);
        app.init_data();
        assertEquals(guid, app.getDataString("guid"));
    }

    @Test
    public void setDataAndInitDataRoundTrip() {
        app.init_data();
        String guid = MyApplication.guid;
        MyApplication.codex_companyid = 42;
        MyApplication.codex_company_code = "C42";
        MyApplication.codex_servertitle = "Main";
        app.setData();
        MyApplication.codex_companyid = 0;
        MyApplication.codex_company_code = MyApplication.codex_servertitle = MyApplication.guid = "";
        app.init_data();
        assertEquals(42, MyApplication.codex_companyid);
        assertEquals("C42", MyApplication.codex_company_code);
        assertEquals("Main", MyApplication.codex_servertitle);
        assertEquals(guid, MyApplication.guid);

        app.setDataString("codex_companyid", "x");
        app.init_data();
        assertEquals(0, MyApplication.codex_companyid);
    }

    @Test
    public void baseParametersAddBaseRecordQueryAndServer() {
        app.init_data();
        DataVehicleParameters parameters = new DataVehicleParameters();
        parameters.data = new DataTransaction();
        assertSame(parameters, MyApplication.addBaseParameters(parameters));
        DataTransaction data = parameters.data;
        assertEquals(1, data.getRecordCount("base"));
        assertEquals("0", data.getData("base", 0, "companyid"));
        assertEquals("1022", data.getData("base", 0, "irefid"));
        assertEquals("1020", data.getData("base", 0, "trefid"));
        assertEquals(MyApplication.getInstanceGUID(), data.getData("base", 0, "iguid"));
        assertTrue(data.getData("base", 0, "tot").matches("\\d{1,6}"));
        assertEquals("1", parameters.querystring.get("c1"));
        assertEquals("1", parameters.querystring.get("c2"));
        assertEquals("server.example", parameters.server);
        assertEquals("80", parameters.port);
        assertEquals("codex4/codex71", parameters.path);
        assertEquals("POST", parameters.connectionType);
    }
}
