package com.qualara.ae.combparser;

/**
 * Displays the position of the expression and offers a method for marking the
 * end of a parsing
 *
 */
public abstract class Position {

    public abstract int line();

    public abstract int column();

    protected abstract String content();

    public String explain() {

        String l = "[" + line() + "," + column() + "] : ";

        int len = l.length();
        l += content();
        // The caret sits under the column: with prefix "[1,4] : " of length 8 and column 4 it gets
        // 12 padding characters.
        int spaces = len + column();

        l += "\n";

        for (int i = 0; i < spaces; i++) {
            // Tabs in the prefix or line are copied so the caret lines up with tabbed text.
            l += l.charAt(i) == '\t' ? '\t' : ' ';
        }
        l += '^';
        return l;
    }
}
