/*
 * Lets Joda-Time read java.util.Calendar objects: the instant is the calendar's own millisecond
 * time, and the chronology is picked from the calendar's concrete class and its time zone, with an
 * explicitly supplied chronology taking precedence.
 */
package app.res;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.BuddhistChronology;
import org.joda.time.chrono.GJChronology;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.JulianChronology;
import org.joda.time.convert.AbstractConverter;
import org.joda.time.convert.InstantConverter;
import org.joda.time.convert.PartialConverter;

final class CalendarChronologyConverter extends AbstractConverter implements InstantConverter, PartialConverter {
    static final CalendarChronologyConverter INSTANCE = new CalendarChronologyConverter();

    protected CalendarChronologyConverter() {
    }

    @Override
    public Chronology getChronology(Object object, Chronology chrono) {
        if (chrono != null) {
            return chrono;
        }
        Calendar cal = (Calendar) object;
        DateTimeZone zone = null;
        try {
            zone = DateTimeZone.forTimeZone(cal.getTimeZone());
        } catch (IllegalArgumentException e) {
            zone = DateTimeZone.getDefault();
        }
        return getChronology(cal, zone);
    }

    @Override
    public Chronology getChronology(Object object, DateTimeZone zone) {
        // Matching on the class name suffix recognises a Buddhist calendar without referring to
        // its class directly.
        if (object.getClass().getName().endsWith(".BuddhistCalendar")) {
            return BuddhistChronology.getInstance(zone);
        }
        if (object instanceof GregorianCalendar) {
            long cutoverMillis = ((GregorianCalendar) object).getGregorianChange().getTime();
            // The cutover date decides the chronology: Long.MIN_VALUE means Gregorian rules
            // throughout, Long.MAX_VALUE means Julian throughout, and any other value means a
            // switch at that instant.
            if (cutoverMillis == Long.MIN_VALUE) {
                return GregorianChronology.getInstance(zone);
            }
            if (cutoverMillis == Long.MAX_VALUE) {
                return JulianChronology.getInstance(zone);
            }
            // The final 4 is the minimum number of days in the first week.
            return GJChronology.getInstance(zone, cutoverMillis, 4);
        }
        return ISOChronology.getInstance(zone);
    }

    @Override
    public long getInstantMillis(Object object, Chronology chrono) {
        return ((Calendar) object).getTime().getTime();
    }

    @Override
    public Class getSupportedType() {
        return Calendar.class;
    }
}
