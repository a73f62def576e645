package in.melroro.coupancheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTransactionTest {
    private static Table table(String field, String value) {
        Table table = new Table();
        Record record = new Record();
        record.addField(field, value);
        table.addRecord(record);
        return table;
    }

    @Test
    public void buildsTablesAndReadsThemBack() {
        DataTransaction data = new DataTransaction();
        Table list = new Table();
        Record record = new Record();
        record.addField("type", "coupan_verify");
        record.addField("userid", 12L);
        record.addField("rate", 2.5);
        list.addRecord(record);
        data.addTable("parameter.list", list);
        data.addTable("base", table("macid", "M"));

        assertEquals("[{\"tables\":{\"parameter.list\":[{\"type\":\"coupan_verify\",\"userid\":\"12\",\"rate\":\"2.5\"}],"
                + "\"base\":[{\"macid\":\"M\"}]}}]", data.getJSONString());
        assertEquals("[{\"macid\":\"M\"}]", data.getJSONString("base"));
        assertEquals("", data.getJSONString("missing"));
        assertEquals(1, data.getRecordCount("parameter.list"));
        assertEquals(0, data.getRecordCount("missing"));
        assertEquals("coupan_verify", data.getData("parameter.list", 0, "type"));
    }

    @Test
    public void copyTableIntoEmptyAndFilledTransactions() {
        DataTransaction source = new DataTransaction();
        source.addTable("a", table("x", "1"));
        source.addTable("b", table("y", "2"));

        DataTransaction empty = new DataTransaction();
        empty.copyTable(source, "a");
        assertEquals("[{\"tables\":{\"a\":[{\"x\":\"1\"}]}}]", empty.getJSONString());

        DataTransaction filled = new DataTransaction();
        filled.addTable("c", table("z", "3"));
        filled.copyTable(source, "b");
        filled.copyTable(source, "missing");
        assertEquals("3", filled.getData("c", 0, "z"));
        assertEquals("2", filled.getData("b", 0, "y"));
        assertEquals(0, filled.getRecordCount("missing"));
    }

    @Test
    public void setDataAcceptsJsonArraysOnly() {
        DataTransaction data = new DataTransaction();
        assertTrue(data.setData("[{\"tables\":{\"result\":[{\"isValid\":\"true\"},{\"isValid\":\"false\"}]}}]"));
        assertEquals(2, data.getRecordCount("result"));
        assertEquals("false", data.getData("result", 1, "isValid"));

        assertFalse(data.setData("{\"tables\":{}}"));
        assertFalse(data.setData("<html>"));
        assertEquals("", data.getJSONString());
        assertEquals("", data.getData("result", 0, "isValid"));
        assertEquals(0, data.getDataLong("result", 0, "userid"));
        assertEquals(0, data.getDataInt("result", 0, "userid"));
        assertEquals(0, data.getRecordCount("result"));
    }

    @Test
    public void numbersReadPresentMissingAndNonNumericValues() {
        DataTransaction data = new DataTransaction();
        data.setData("[{\"tables\":{\"result\":[{\"userid\":\"9000000000\",\"count\":\"42\",\"name\":\"Ann\"}]}}]");
        assertEquals(9000000000L, data.getDataLong("result", 0, "userid"));
        assertEquals(42, data.getDataInt("result", 0, "count"));
        assertEquals(0, data.getDataInt("result", 0, "userid"));
        assertEquals(0, data.getDataLong("result", 0, "name"));
        assertEquals(0, data.getDataInt("result", 0, "name"));
        assertEquals(0, data.getDataLong("result", 1, "userid"));
        assertEquals(0, data.getDataInt("result", 0, "missing"));
        assertEquals("", data.getData("result", 0, "missing"));
    }
}
