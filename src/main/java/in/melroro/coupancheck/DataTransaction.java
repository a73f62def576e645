/*
 * Holds table-shaped data as JSON: a one-element array whose object maps a "tables" key to named
 * arrays of record objects. Tables go in through addTable or copyTable, and reads go through
 * getData and its typed variants, which walk data[0].tables[name][row][column]. The read methods
 * catch every failure, log it and return an empty string or zero, so a missing table, row or
 * column looks the same as an empty value. setData can leave data null, which the readers treat as
 * empty and the writers repair by calling clear().
 */
package in.melroro.coupancheck;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTransaction {
    /**
     * Public and replaceable wholesale; the shape the methods expect is
     * [{"tables":{name:[{column:value,...},...]}}].
     */
    public JSONArray data ;
    public DataTransaction() {
        try {
            data = new JSONArray();
            data.put(new JSONObject());
        }catch (Exception ex){
            Log.d("xxx","clear" + ex.getMessage());
        }
    }
    /**
     * Resets to a single empty object, discarding all tables; addTable and copyTable call it when
     * data has become null.
     */
    public void clear() {
        try {
            data = new JSONArray();
            data.put(new JSONObject());
        }catch (Exception ex){
            Log.d("xxx","clear" + ex.getMessage());
        }
    }
    /**
     * Creates the tables object on first use and stores whatever table.getTable() returns under
     * tablename; a later call with the same name replaces that table.
     */
    public void addTable(String tablename, Table table) {
        try {
            if(data==null) clear();
             if(!data.getJSONObject(0).has("tables"))
                 data.getJSONObject(0).put("tables",new JSONObject().put(tablename,table.getTable()));
            else
                 data.getJSONObject(0).getJSONObject("tables").put(tablename,table.getTable());
        }catch (Exception e){
            Log.d("xxx","addTable"+ e.toString());
        }
    }
    /**
     * Takes the named array from the source's tables and stores it under the same name here,
     * replacing any table of that name. If the source has no such table, the exception is logged
     * and this object keeps its previous tables.
     */
    public void copyTable(DataTransaction dtsource,String tablename) {
        Log.d("DT",dtsource.getJSONString());
        if(data==null) clear();
        if(dtsource.data==null) dtsource.clear();
        Log.d("DT",tablename);
        try {
            JSONArray sdata = dtsource.data.getJSONObject(0).getJSONObject("tables").getJSONArray(tablename);
            Log.d("DT",sdata.toString());
            if(!data.getJSONObject(0).has("tables"))
                data.getJSONObject(0).put("tables",new JSONObject().put(tablename,sdata));
            else
                data.getJSONObject(0).getJSONObject("tables").put(tablename, sdata);
        }catch (Exception e){
            Log.d("DT",e.getMessage());
        }
    }
    /**
     * Replaces all content with the parsed string; on a parse error data becomes null and false is
     * returned, after which readers return empty values until clear, addTable or copyTable
     * rebuilds it.
     */
    public boolean setData(String jsonstring) {
        try {
            data = new JSONArray(jsonstring);
        }catch (Exception e) {
            Log.d("Filter","JSON setData:" + e.getMessage());
            data = null;
            return false;
        }
        return true;
    }
    public void setName(String name) {

    }
    /**
     * Returns the whole structure as JSON text, or an empty string when data is null.
     */
    public String getJSONString() {
        try {
            return data.toString();
        }catch (Exception ex)
        {
            return "";
        }
    }
    public String getJSONString(String tablename) {
        if(data == null) return "";
        String out ="";
        try {
            out = data.getJSONObject(0).getJSONObject("tables").getJSONArray(tablename).toString();
        }catch (Exception ex){
            Log.d("xxx","JSON getData" + ex.getMessage() + tablename);
        }
        return out;
    }
    /**
     * record_num is a zero-based index into the table's array; any missing level or out-of-range
     * row yields an empty string.
     */
    public String getData(String tablename,int record_num,String column_name) {
        if(data == null) return "";
        String out ="";
        try {
            out = data.getJSONObject(0).getJSONObject("tables").getJSONArray(tablename).getJSONObject(record_num).getString(column_name);
        }catch (Exception ex){
            Log.d("xxx","JSON getData" + ex.getMessage()+ "table:" + tablename + " " +record_num + " " + column_name);
        }
        return out;
    }
    public long getDataLong(String tablename,int record_num,String column_name) {
        if(data == null) return 0;
        String value ="";
        long out = 0;
        try {
            value = data.getJSONObject(0).getJSONObject("tables").getJSONArray(tablename).getJSONObject(record_num).getString(column_name);
        }catch (Exception ex){
            Log.d("xxx","JSON getData" + ex.getMessage()+ "table:" + tablename + " " +record_num + " " + column_name);
            return 0;
        }
        // A stored "42" gives 42, while "4.2", "" or a missing column gives 0, so a real zero
        // cannot be told apart from a failure.
        try {
            out = Long.parseLong(value);
        }catch (Exception ex){
            out = 0;
        }
        return out;
    }
    public int getDataInt(String tablename,int record_num,String column_name) {
        if(data == null) return 0;
        String value ="";
        int out = 0;
        try {
            value = data.getJSONObject(0).getJSONObject("tables").getJSONArray(tablename).getJSONObject(record_num).getString(column_name);
        }catch (Exception ex){
            Log.d("xxx","JSON getData" + ex.getMessage()+ "table:" + tablename + " " +record_num + " " + column_name);
            return 0;
        }
        // Same rule as getDataLong within int range: "3000000000" overflows Integer.parseInt and
        // gives 0.
        try {
            out = Integer.parseInt(value);
        }catch (Exception ex){
            out = 0;
        }
        return out;
    }
    public long getRecordCount(String tablename){
        if(data == null) return 0;
        long count=0;
        try {
            // optJSONObject returns null when there is no tables key, so the resulting exception
            // leaves the count at 0.
            count = data.getJSONObject(0).optJSONObject("tables").getJSONArray(tablename).length();
        }catch(Exception ex){
            Log.d("xxx","JSON getRecordCount" + ex.getMessage());
        }
        Log.d("xxx","JSON getRecordCount" + count);
        return count;
    }
}
