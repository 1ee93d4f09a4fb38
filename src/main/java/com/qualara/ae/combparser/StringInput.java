/*
 * Walks a string as an immutable cursor: each tail returns a new StringInput one character further
 * on, so parsers can hold earlier inputs to backtrack to. Offsets are not checked against the
 * string length.
 */
package com.qualara.ae.combparser;

/**
 * {@link String} implementation of the {@link Input} interface
 *
 */
public class StringInput implements Input {

    private String input;
    private int offset = 0;

    public StringInput(String input) {
        this.input = input;
    }

    public StringInput(String input, int offset) {
        this.input = input;
        this.offset = offset;
    }

    @Override
    public char head() {
        // At or past the end, the sentinel Character.MAX_VALUE is returned instead of throwing;
        // for "ab" this happens at offset 2.
        if (offset >= input.length()) {
            return Character.MAX_VALUE;
        }
        return input.charAt(offset);
    }

    @Override
    public Input tail() {
        // Moving past the end keeps counting upward, and atEnd still reports true because it tests
        // >=.
        return new StringInput(input, offset + 1);
    }

    @Override
    public boolean atEnd() {
        return offset >= input.length();
    }

    public int getOffset() {
        return this.offset;
    }

    @Override
    public Position getPosition() {
        // Each call builds a new OffsetPosition, which scans the source up to the offset to find
        // the line and column.
        return new OffsetPosition(this.input, this.offset);
    }
}
