package com.qualara.ae.combparser;

/**
 * Input for building a {@link ParseResult}
 *
 * @see StringInput
 *
 */
public interface Input {

    /**
     * head returns the current character; tail is a new input one step ahead, leaving this one
     * unchanged.
     */
    public char head() ;
    public Input tail() ;
    public boolean atEnd();
    public int getOffset();
    public Position getPosition();
}
