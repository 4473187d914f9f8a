/*
 * Adds setters to Joda-Time's read-only interval, so its start, end and chronology can be
 * replaced.
 */
package app.res;

import org.joda.time.Chronology;
import org.joda.time.ReadableInterval;

public interface ReadWritableInterval extends ReadableInterval {
    void setInterval(long startInstant, long endInstant);

    void setInterval(ReadableInterval interval);

    void setChronology(Chronology chrono);
}
