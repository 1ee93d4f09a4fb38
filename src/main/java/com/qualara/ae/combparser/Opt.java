/*
 * Holds a value that may be absent, as produced by Parser.opt when the wrapped parser does not
 * match.
 */
package com.qualara.ae.combparser;

/**
 * Used for holding optional parser values
 *
 */
public class Opt<T> {

    private T value;

    public Opt(T value) {
        this.value = value;
    }

    public Opt() {
    }

    public T get() {
        return this.value;
    }

    /**
     * Emptiness is judged by null, so an Opt built from a null value also counts as empty.
     */
    public boolean isEmpty() {
        return this.value == null;
    }
}
