package com.qualara.ae.combparser;

/**
 * Position computed from an offset into a source string, resolving the line,
 * column and content of the line containing that offset
 *
 */
public class OffsetPosition extends Position {

    private int line = 0;
    private int column = 0;
    private int offset = 0;
    private String source;
    private int lineStart = 0;
    private int lineEnd = 0;

    public OffsetPosition(String source, int offset) {
        this.offset = offset;
        this.source = source;
        search();
    }

    // Walks the source up to the offset counting lines and columns, then
    // expands around the offset to find the bounds of its line
    private void search() {
        // An offset equal to the length points one past the end, so it is moved to the last
        // character to give a real line to show; an empty source shows its empty line at column 0.
        int len = source.length();
        boolean pastEnd = offset == len && len > 0;
        if (pastEnd) {
            offset = len - 1;
        }
        for (int i = 0; i < len; i++) {
            if (i == offset) {
                // Grows the span left and right from the offset until it meets a line break or the
                // bounds of the source.
                lineStart = lineEnd = offset;
                boolean startFound = lineStart == 0;
                boolean endFound = lineEnd == source.length();
                while (!startFound || !endFound) {
                    if (!startFound) {
                        if (lineStart > 0) {
                            char c = source.charAt(lineStart - 1);
                            boolean newLine = c == '\n' || c == '\r';
                            if (!newLine) {
                                lineStart--;
                            } else {
                                startFound = true;
                            }
                        } else {
                            startFound = true;
                        }
                    }
                    if (!endFound) {
                        if (lineEnd < source.length()) {
                            char c = source.charAt(lineEnd);
                            boolean newLine = c == '\n' || c == '\r';
                            if (!newLine) {
                                lineEnd++;
                            } else {
                                endFound = true;
                            }
                        } else {
                            endFound = true;
                        }
                    }
                }
                // If the offset itself sits on a line break the end never grows, so the start is
                // clamped to keep substring bounds valid.
                if (lineStart > lineEnd) {
                    lineStart = lineEnd;
                }
                break;
            }
            char c = source.charAt(i);
            boolean newLine = c == '\n' || c == '\r';
            // Only a line feed starts a new line; a carriage return is neither counted as a line
            // nor as a column.
            if (c == '\n') {
                column = 0;
                line++;
            }
            if (!newLine) {
                column++;
            }
        }
        // An offset moved back from one past the end stands one column after the last character.
        if (pastEnd) {
            column++;
        }
    }

    @Override
    public int line() {
        return line;
    }

    @Override
    public int column() {
        return column;
    }

    @Override
    protected String content() {
        return source.substring(lineStart, lineEnd);
    }

}
