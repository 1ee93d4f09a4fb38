package com.qualara.ae.combparser;

/**
 * Parser internal function interface
 *
 */
public interface PFunction<T, U> {

    /**
     * Maps a parser's value to another value inside lift and liftResult.
     */
    public U apply(T t);
}
