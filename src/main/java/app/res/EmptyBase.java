/*
 * Empty abstract class holding no state or behaviour, serving only as a base type.
 */
package app.res;

public abstract class EmptyBase {
}
