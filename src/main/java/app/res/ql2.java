package app.res;

/**
 * Setters for an interval's bounds, given as two instants or as another interval.
 */
public interface ql2 extends xl2 {
    void setInterval(long startInstant, long endInstant);

    void setInterval(xl2 interval);

    void setChronology(ks chrono);
}
