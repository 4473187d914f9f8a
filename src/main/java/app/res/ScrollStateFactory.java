/*
 * Builds a new pn3 from an initial value, a maximum and vy0.
 */
package app.res;

public final class ScrollStateFactory {
    public final pn3 newScrollState(int initial, int max, vy0 coroutineScope) {
        return new pn3(initial, max, coroutineScope);
    }
}
