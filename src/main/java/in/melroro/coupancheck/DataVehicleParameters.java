/*
 * Carries the inputs for one DataVehicle request: either a full url, or server, port, path and
 * file to build one, plus an optional DataTransaction sent as the "data" field and extra form
 * pairs.
 */
package in.melroro.coupancheck;

import android.util.Log;

import java.util.HashMap;

public class DataVehicleParameters {
    public static String TAG = "DV.D";
    public String server;
    public String port;
    public String path;
    public String file;
    public String connectionType;
    public DataTransaction data;
    public HashMap<String, String> querystring;
    public String url;

    public DataVehicleParameters(){
        data = null;
        url = null;
        querystring = null;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void addDataTransaction(DataTransaction data){
        this.data = data;
    }
    public void addQueryString(String parameter, String value)
    {
        // Created lazily, so an instance with no added pairs keeps querystring null.
        if(querystring == null) querystring = new HashMap<String, String>();
        Log.d(TAG,"Q.S ADDED");
        querystring.put(parameter,value);
    }
}
