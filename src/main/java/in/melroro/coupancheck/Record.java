/*
 * Wraps one JSONObject as a row of named fields whose values are always stored as strings; Table
 * collects these objects.
 */
package in.melroro.coupancheck;

import android.util.Log;

import org.json.JSONObject;

public class Record{
	private JSONObject record;
	
	public Record()
	{
		record = new JSONObject(); 
	}
	
	/**
	 * Replaces the object instead of emptying it, so a Table already holding the old object keeps
	 * its fields.
	 */
	public void clear(){
		 record = new JSONObject();
	}
	
	public JSONObject getRecord(){
		return this.record;
	}
	
	public void addField(String fieldname , String fieldValue)
	{
		try {
			this.record.put(fieldname, fieldValue);
			} catch (Exception e) {
				Log.d("xxx", "Record.setData"+e.getMessage());
		}
	}

	/**
	 * Converted with String.valueOf, so 42 is stored as "42".
	 */
	public void addField(String fieldname , long fieldValue)
	{
		try {
			this.record.put(fieldname, String.valueOf(fieldValue));
			} catch (Exception e) {
				Log.d("xxx", "Record.setData"+e.getMessage());
		}
	}
	
	public void addField(String fieldname , double fieldValue)
	{
		try {
			this.record.put(fieldname, String.valueOf(fieldValue));
			} catch (Exception e) {
				Log.d("xxx", "Record.setData"+e.getMessage());
		}
	}
	
}
