/*
 * Application subclass that keeps the app's connection and tenant settings in static fields shared
 * across the app and persists them in the default SharedPreferences. init_data loads the stored
 * values into the statics, creating a device id and blank defaults on first run, and then
 * overwrites the connection fields with fixed values. setData writes the statics back.
 * addBaseParameters reads those statics to stamp a request with company, instance and tenant
 * identifiers and to set its target, so init_data has to run first.
 */
package in.melroro.coupancheck;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("ALL")
public class MyApplication extends Application {
    public static String TAG = "#MyApp";

	/**
	 * Device id. It stays empty until init_data reads or creates it, and setData saves it
	 * upper-cased.
	 */
	public static  String guid = ""; //Unique ID Device
	/**
	 * Empty strings until init_data runs; addBaseParameters then uses them as server, port and the
	 * path application_path/application_path_sub.
	 */
	public static  String server,port,application_path,application_path_sub;

    public static String codex_tenentid,codex_instanceid;

	/**
	 * Stays 0 until init_data parses the stored decimal string, and 0 is also the fallback when
	 * that parse fails.
	 */
	public static long codex_companyid;
	public static String codex_company_code;
	public static String codex_servertitle;
    public static  String myName = "vendor.example";

    /**
     * Resets the shared connection strings to empty, so no earlier assignment survives until
     * init_data reloads them.
     */
    public MyApplication(){
        //Constructor
        Log.d(TAG,"myApplication..Creating");
        server = port = application_path = application_path_sub = "";
        codex_tenentid = codex_instanceid = "";
    }
    public static String getFlavor_AllLowercase() {
        String currentFlavor= "";
        try {
            currentFlavor = "".trim().toLowerCase();
        }
        catch (Exception ex){}
        return currentFlavor;
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * digits. Signum 1 makes BigInteger read the digest as unsigned, but toString(16) drops
     * leading zeros, so the loop pads the result back to 32. For example, a digest starting with
     * byte 0x0a gives 31 digits and gets one '0'. It returns null only if MD5 is unavailable; a
     * null input throws NullPointerException, which is not caught.
     */
    public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Hashes the tenant id wrapped in fixed prefix and suffix strings, so the result changes
     * whenever codex_tenentid changes. An empty id still yields a 32-digit hash.
     */
    public String getTenentGUID() {
        String strMain = "xxcsdwfb46"+codex_tenentid+"ngfdssgrh7667";
        String temp = getMd5Hash(strMain);
        Log.d(TAG,"tguid");
        return temp;
    }

    /**
     * Stored as a long under "themeid"; reads 0 when it was never set.
     */
    public long getThemeID() {
        return getDataLong("themeid");
    }
    public void setThemeID(long themeid){
        setDataLong("themeid",themeid);
    }


    /**
     * Uses the same scheme as getTenentGUID, with different wrapping strings, on the instance id;
     * addBaseParameters sends the result as iguid.
     */
    public static String getInstanceGUID() {
        String strMain = "seref4353"+codex_instanceid+"fdfbvhi73423";
        String temp = getMd5Hash(strMain);
        Log.d(TAG,"instanceid : " + codex_instanceid);
        Log.d(TAG,"iguid");
        return temp;
    }
	
	/**
	 * Builds a one-off id by mixing single characters of a 14-character timestamp (pattern
	 * ssMMhhyyyyddmm) with characters from fresh random UUIDs, split by colons and framed by the
	 * instance, company and tenant ids. Every timestamp index used lies in 0 to 13, so none
	 * reaches the appended UUID text. Each call gives a new value and nothing is stored.
	 */
	public static String getGUID() {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("ssMMhhyyyyddmm");
		String formattedDate = df.format(new Date())+UUID.randomUUID().toString();
		return "APP:"+codex_instanceid+formattedDate.charAt(7)+":"+formattedDate.charAt(12)+
                UUID.randomUUID().toString().charAt(0)+UUID.randomUUID().toString().charAt(3)+
				formattedDate.charAt(0)+":AD:"+formattedDate.charAt(13)+UUID.randomUUID().toString().charAt(1)+
                formattedDate.charAt(2)+UUID.randomUUID().toString().charAt(3)+":"+
				String.valueOf(codex_companyid)+":"+formattedDate.charAt(11)+
				formattedDate.charAt(8)+formattedDate.charAt(3)+UUID.randomUUID().toString().charAt(0)+":"+
                UUID.randomUUID().toString().charAt(2)+ UUID.randomUUID().toString().charAt(1)+
				formattedDate.charAt(13)+formattedDate.charAt(1)+":"+codex_tenentid+":"+formattedDate.charAt(10)+
                UUID.randomUUID().toString().charAt(1)+ formattedDate.charAt(9)+formattedDate.charAt(6);
	}

    /**
     * Loads persisted settings into the static fields; addBaseParameters and the hash getters read
     * those statics, so this must run before them.
     */
    public void init_data() {
        guid = getDataString("guid");
        // First run: there is no stored device id, so one is generated and every setting key gets
        // a blank default. companyid is written as "0" so the Long.valueOf parse below succeeds.
        if(guid=="") {
            Log.d(TAG, "FIRST TIME");
            // The pattern ddMMyyyyhhmmss gives exactly 14 characters; indices 0 to 13 pick from
            // them, and the appended UUID text is not indexed.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyhhmmss");
            String formattedDate = df.format(new Date()) + UUID.randomUUID().toString();
            String strGUID = "OR:APP:" + formattedDate.charAt(7) + ":" + formattedDate.charAt(12) +
                    UUID.randomUUID().toString().charAt(0) + UUID.randomUUID().toString().charAt(3) +
                    formattedDate.charAt(0) + ":" + formattedDate.charAt(13) + UUID.randomUUID().toString().charAt(1) +
                    formattedDate.charAt(2) + UUID.randomUUID().toString().charAt(3) + ":" +
                    formattedDate.charAt(11) + formattedDate.charAt(8) + formattedDate.charAt(3) + UUID.randomUUID().toString().charAt(0) + ":" +
                    UUID.randomUUID().toString().charAt(2)+ UUID.randomUUID().toString().charAt(1) + formattedDate.charAt(13) + formattedDate.charAt(1) + ":" +
                    formattedDate.charAt(10) + UUID.randomUUID().toString().charAt(1) + formattedDate.charAt(9) + formattedDate.charAt(6);
            // Upper-cased because the UUID hex letters would otherwise be lowercase.
            setDataString("guid", strGUID.toUpperCase());

            setDataString("server","");
            setDataString("port","");
            setDataString("application_path","");
            setDataString("application_path_sub","");
            setDataString("codex_tenentid","");
            setDataString("codex_instanceid","");


            setDataString("codex_companyid","0");
            setDataString("codex_company_code","");
            setDataString("codex_server_title","");
        }
        // Read again so the static holds the stored, upper-cased form on both first and later
        // runs.
        guid = getDataString("guid");

        server = getDataString("server");
        port = getDataString("port");
        application_path = getDataString("application_path");
        application_path_sub = getDataString("application_path_sub");
        codex_tenentid = getDataString("codex_tenentid");
        codex_instanceid = getDataString("codex_instanceid");
        Log.d(TAG,"From Init" + getDataString("codex_empname"));
        try {
            // Stored as a decimal string; an empty or non-numeric value falls back to 0 instead of
            // stopping startup.
            codex_companyid = Long.valueOf(getDataString("codex_companyid"));
        }
        catch (Exception ex){
            codex_companyid = 0;
        }
        codex_company_code = getDataString("codex_company_code");
        codex_servertitle = getDataString("codex_server_title");
        // Fixed connection settings override the stored ones
        server = "server.example";
        port = "80";
        application_path = "codex4";
        application_path_sub = "codex71";
        codex_tenentid = "1020";
        codex_instanceid = "1022";

    }

    /**
     * Writes the statics back under the same keys init_data reads; guid must be non-null because
     * toUpperCase is called on it. The next init_data still replaces the connection fields with
     * its fixed values, whatever is saved here.
     */
    public void setData() {
        setDataString("guid", guid.toUpperCase());

        setDataString("codex_server_title",codex_servertitle);

        setDataString("server",server);
        setDataString("port",port);
        setDataString("application_path",application_path);
        setDataString("application_path_sub",application_path_sub);
        setDataString("codex_tenentid",codex_tenentid);
        setDataString("codex_instanceid",codex_instanceid);

        setDataString("codex_companyid",String.valueOf(codex_companyid));
        setDataString("codex_company_code",codex_company_code);
    }
	
	/**
	 * Adds a one-record table named "base" that identifies the company, instance and tenant, sets
	 * two query flags, and points the request at server:port using POST. With the values init_data
	 * sets, the path becomes "codex4/codex71". The same object is changed in place and returned.
	 */
	public static DataVehicleParameters addBaseParameters(DataVehicleParameters parameters) {
		Table tblBase = new Table();
		Record recBase = new Record();
        // Time of day read as a number in HHmmss form, so 09:30:15 becomes 93015 and the leading
        // zero is lost; it is sent as "tot".
        long recTime = MyDate.getCurrentTime();

        recBase.clear();
		recBase.addField("companyid", String.valueOf(codex_companyid));
        recBase.addField("macid","MyMacID");
		recBase.addField("irefid",codex_instanceid);
		recBase.addField("iguid",getInstanceGUID());
        recBase.addField("trefid",codex_tenentid);
        recBase.addField("tot",String.valueOf(recTime));

		tblBase.addRecord(recBase);

		parameters.data.addTable("base", tblBase);
		parameters.addQueryString("c1","1");
		parameters.addQueryString("c2","1");

        Log.d(TAG,"xxx"+application_path_sub);
		parameters.server = server;
		parameters.port = port;
		parameters.path = application_path + "/" + application_path_sub;
		parameters.connectionType = "POST";
		
		return parameters;
	}

	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context){
		PackageManager pm = context.getPackageManager();
		try{
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			return 0;
		}
	}
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		try{
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		}catch(PackageManager.NameNotFoundException e){
			return "";
		}
	}

	@Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

	 public boolean isOnline() {
        return true;
    }

    /**
     * Holder for an id and a value; the no-argument form starts with 0 and an empty string rather
     * than null.
     */
    public static class Pair{
        public long id;
        public String value;
        public Pair(long l,String v){
            id=l;value = v;
        }
        public Pair(){
            id=0;value = "";
        }
    }

    /**
     * commit writes synchronously before returning, and its success flag is ignored. Every setter
     * and getter uses the same default preferences file.
     */
    public void setDataString(String key,String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public void setDataLong(String key,long value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    /**
     * Returns "" for a missing key and also when the read throws, for example when the key holds a
     * non-string value, so callers cannot tell an absent key from a blank one.
     */
    public String getDataString(String key) {
        String temp="";
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            temp = pref.getString(key, "");
        }
        catch (Exception ex){
            temp="";
        }
        return temp;
    }

    /**
     * Returns 0 for a missing key or a failed read, such as a key that holds a non-long value.
     */
    public long getDataLong(String key) {
        long temp=0;
        try{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            temp = pref.getLong(key, 0);
        }
        catch (Exception ex){
            temp=0;
        }
        return temp;
    }

    /**
     * Shows a short toast with the custom warning layout. That layout must contain a TextView with
     * id txtMessage, which receives the text.
     */
    public void showWarning(String txt) {
        Context context = getBaseContext();
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // You can choose the layout you wants for your toast
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_warning_layout, null);


        TextView txtMessage = layout.findViewById(R.id.txtMessage);
        txtMessage.setText(txt);


        toast.setView(layout);
        toast.show();
    }

    /**
     * A duration_type of 0 gives a short toast; any other value, negatives included, gives a long
     * one.
     */
    public void showWarning(String txt,int duration_type) {
        Context context = getBaseContext();
        Toast toast = new Toast(context);
        if(duration_type==0)
            toast.setDuration(Toast.LENGTH_SHORT);
        else
            toast.setDuration(Toast.LENGTH_LONG);
        // You can choose the layout you wants for your toast
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_warning_layout, null);


        TextView txtMessage = layout.findViewById(R.id.txtMessage);
        txtMessage.setText(txt);


        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as the one-argument showWarning but with the information layout, and always short.
     */
    public void showInformation(String txt) {
        Context context = getBaseContext();
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // You can choose the layout you wants for your toast
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_information_layout, null);


        TextView txtMessage = layout.findViewById(R.id.txtMessage);
        txtMessage.setText(txt);


        toast.setView(layout);
        toast.show();
    }






}
