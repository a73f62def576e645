/*
 * Sends one HTTP request per instance on a background thread and returns the response body as
 * text. sendRequest starts the task and waits for it; doInBackground hands the single parameter
 * object to downloadURL, which builds the URL, form-encodes a "data" field plus any extra pairs
 * into the request body and reads the reply only when the status is 200. Failures are caught and
 * kept in error_message, and onPostExecute then reports either the body or an error to the
 * registered listener, tagged with vehicle_name. postData is a separate synchronous sender with a
 * fixed set of fields.
 */
package in.melroro.coupancheck;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DataVehicle extends AsyncTask <DataVehicleParameters, Void, String> {
    public static String TAG = "DV.";

    /**
     * Receives the outcome: on success results holds the body and error is empty; on failure
     * results is empty and error is set.
     */
    public interface  ResultListerner{
        void datavehicle_result(String vehiclename,String results,String error);
    }
    String vehicle_name = "";
    /**
     * Set by downloadURL when an exception is caught, and read in onPostExecute to explain an
     * empty result.
     */
    String error_message = "";
    ResultListerner callresultListerner = null;
    public void setVehicleName(String name){
        vehicle_name = name;
    }
    public void setResultListerner(ResultListerner l){
        callresultListerner = l;
    }

    public DataVehicle()
    {

    }
    /**
     * Blocks the caller until the task finishes and returns the body, while onPostExecute also
     * passes it to the listener. An AsyncTask can execute only once, so a second call on the same
     * instance throws, and that exception reaches the listener as the error with an empty result.
     */
    public String sendRequest(DataVehicleParameters params){
        try {
            return execute(params).get();
        }catch (Exception e){
            Log.d("xxx","Exception " + e.getMessage());
            if(callresultListerner!=null) callresultListerner.datavehicle_result(vehicle_name,"",e.getMessage());
            return "";
        }
    }

    @Override
    protected String doInBackground(DataVehicleParameters ... params) {
        // Only a single parameter object is accepted; none or several give an empty result without
        // setting error_message, which onPostExecute reports as "No Data Returned".
        if(params.length == 0) { return "";}
        if(params.length > 1) { return "";}
        return downloadURL(params[0]);
    }
    public String downloadURL(DataVehicleParameters params) {
        try {
            Log.d(TAG, "downloadURL1" +params.server + ":" + params.port + "/" + params.path +"/" + params.file );
            Log.d(TAG, "downloadURL1" +params.url);
        }catch (Exception e){
            Log.d(TAG, "downloadURL1-Err-" + e.toString());
        }

        StringBuilder result = new StringBuilder();
        String url="";
        try {
            if(params.url!=null) url = params.url;
            // Without an explicit url, build it from server, port, path and file
            if(url.trim().equals(""))
            {
                if(params.port.trim().equals("")) url = "http://" + params.server ;
                else url = "http://" + params.server + ":" + params.port ;
                if(!params.path.trim().equals(""))  url = url + "/" + params.path + "/" + params.file ;
                else url = url + "/" +  params.file ;
            }
            Log.d(TAG, "BEFOR" + url);
            URL urlrequest = new URL(url);
            Log.d(TAG, "AFTER" + url);
            // The serialized transaction goes in under "data" first, so a caller-supplied
            // querystring entry named "data" overwrites it.
            HashMap<String, String> querystring = new HashMap<String, String>();
            String data="";
            if(params.data !=null) {
                data = params.data.getJSONString();
                if (data.trim() != "") querystring.put("data", data);
            }
            Log.d(TAG,"URL DATA " + data);
            if(params.querystring != null) for (Map.Entry<String, String> entry : params.querystring.entrySet()) querystring.put(entry.getKey(),entry.getValue());
            else Log.d(TAG,"querystring null");
            Log.d(TAG,"downloadURL3");
            HttpURLConnection connection = (HttpURLConnection)urlrequest.openConnection();
            // Both the read and the connect timeout are 120 seconds.
            connection.setReadTimeout(1000 * 120);
            connection.setConnectTimeout(1000 * 120);
            if(params.connectionType== "POST") connection.setRequestMethod("POST");
            else connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            Log.d(TAG,"downloadURL4");
            // The encoded pairs are written as the request body before the response code is read.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String str = getPostDataString(querystring);
            Log.d(TAG,"String:="+str);
            writer.write(str);
            writer.flush();
            writer.close();
            os.close();
            Log.d(TAG,"downloadURL5");
            Log.d(TAG, connection.getURL().toString());
            // Any status other than 200 leaves result empty without setting error_message, so the
            // listener is told "No Data Returned".
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                int n;
                // Reads in chunks of up to 50 characters until read returns -1, which closes the
                // reader and ends the loop.
                char[] buffer = new char[50];
                while(true) {
                    n = rd.read(buffer);
                    if(n < 0) {
                        rd.close();
                        break;
                    }
                    if(n > 0) {
                        result.append(String.copyValueOf(buffer,0, n));
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Each failure path logs, stores the message for onPostExecute and returns an empty
            // string, discarding any partial body.
            Log.d(TAG, "1-" + e.getMessage());
            error_message = e.getMessage();
            return "";
        } catch (IOException e) {
            Log.d(TAG, "2-" + e.getMessage() + url);
            error_message = e.getMessage();
            return "";
        }catch (Exception e){
            Log.d(TAG, "3-" + e.toString());
            error_message = e.getMessage();
            return "";
        }
        return result.toString();
    }

    /**
     * Joins pairs as key=value separated by &, with each side URL-encoded as UTF-8; the pair order
     * follows HashMap iteration, which is unspecified. For {"c1":"a b"} the result is c1=a+b.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
  /**
   * Runs on the calling thread instead of through the task, so Android requires it to be called
   * off the UI thread. It posts data, c1, c2 and update_count as a form and returns the response
   * lines joined without separators, or an empty string on a non-200 status or any exception.
   */
  public String postData(String url,String data,String c1,String c2, long upd_count) {

      String result = "";
      URL urlrequest = null;
      HashMap<String, String> querystring = new HashMap<String, String>();
      querystring.put("data",data);
      querystring.put("c1",c1);
      querystring.put("c2",c2);
      querystring.put("update_count",String.valueOf(upd_count));
      try  {
          urlrequest = new URL(url);
          HttpURLConnection connection = (HttpURLConnection)urlrequest.openConnection();
          connection.setReadTimeout(1000 * 120);
          connection.setConnectTimeout(1000 * 120);
          connection.setRequestMethod("POST");
          connection.setDoInput(true);
          connection.setDoOutput(true);
          OutputStream os = connection.getOutputStream();
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
          writer.write(getPostDataString(querystring));
          writer.flush();
          writer.close();
          os.close();
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
              BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
              String line;
              while ((line = rd.readLine()) != null)  result = result + line;
              rd.close();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("XXX","onPreExecute");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("XXX","onPostExecute" + result);
        if((callresultListerner!=null)&&(!result.trim().isEmpty()))  callresultListerner.datavehicle_result(vehicle_name,result,"");
        if((callresultListerner!=null)&&(result.trim().isEmpty()))  callresultListerner.datavehicle_result(vehicle_name,"",(error_message==null||error_message.isEmpty())?"No Data Returned":error_message);
    }
}
