package in.melroro.coupancheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class MyDateTest {
    @Test
    public void datesAndTimesConvertBothWays() {
        Calendar date = MyDate.longToDateCalender(20240315);
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(20240315, MyDate.calenderDateToLong(date));

        Calendar time = MyDate.longToTimeCalendar(90507);
        assertEquals(9, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, time.get(Calendar.MINUTE));
        assertEquals(7, time.get(Calendar.SECOND));
        assertEquals(90507, MyDate.calendarTimeToLong(time));
        assertEquals(0, MyDate.calendarTimeToLong(null));
    }

    @Test
    public void outOfRangeDatesFallBackTo2010() {
        assertEquals(20100101, MyDate.calenderDateToLong(MyDate.longToDateCalender(19991231)));
        assertEquals(20100101, MyDate.calenderDateToLong(MyDate.longToDateCalender(30000102)));
    }

    @Test
    public void addDaysRollsOverMonthsAndYears() {
        assertEquals(20240301, MyDate.addDays(20240228, 2));
        assertEquals(20250101, MyDate.addDays(20241231, 1));
        assertEquals(20231231, MyDate.addDays(20240101, -1));
    }

    @Test
    public void formatsWithGivenOrDefaultPattern() {
        assertEquals("2024-03-15", MyDate.getDateFormated(20240315, "yyyy-MM-dd"));
        assertTrue(MyDate.getDateFormated(20240315, " ").matches("15/\\S+/2024"));
        assertEquals("09:05:07", MyDate.getTimeFormated(90507, "HH:mm:ss"));
        assertTrue(MyDate.getTimeFormated(130500, "").matches("01:05 \\S+"));
        assertEquals("15.03.2024", MyDate.toFormatedString(20240315, "dd.MM.yyyy"));
        assertEquals("", MyDate.toFormatedString(2024, "dd.MM.yyyy"));
    }
}
