/*
 * Collects the JSONObject of each added Record into a JSONArray, one element per record.
 */
package in.melroro.coupancheck;

import org.json.JSONArray;

public class Table {
	public JSONArray table;
	
	public Table()
	{
		table=new JSONArray();
	}
	
	public JSONArray getTable()
	{
		return this.table;
	}
	
	public void clear()
	{
		table = new JSONArray();
	}
	
	public void addRecord(Record record)
	{
		table.put(record.getRecord());
	}

	public int recordCount()
	{
		return table.length();
	}
}
