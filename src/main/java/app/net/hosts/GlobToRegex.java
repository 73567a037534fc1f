/*
 * Converts a glob pattern into a Java regex string, writing into a CharBuffer kept on the instance
 * for reuse. toRegex sizes and clears the buffer, then translate maps each character: '*' to ".*",
 * '?' to ".", '#' to "\d", '+' to ".+", and regex metacharacters are escaped. A backslash makes a
 * following '*', '?', '#' or '+' literal. Calls on one instance share the buffer; reset drops it
 * so the next call allocates afresh.
 */
package app.net.hosts;

import java.nio.Buffer;
import java.nio.CharBuffer;

public final class GlobToRegex {

    public CharBuffer buffer;

    /**
     * Twice the glob length always fits, because each input character emits at most two output
     * characters; clear() also discards any mark left from an earlier call.
     */
    private CharBuffer ensureBuffer(int len) {
        if (buffer == null || (buffer.capacity() < 2 * len)) {
            buffer = CharBuffer.allocate(2 * len);
        }
        ((Buffer) buffer).clear();
        return buffer;
    }

    public void reset(){
        buffer=null;
    }

    /**
     * Example: "*.ad?.com" becomes ".*\.ad.\.com".
     */
    public String toRegex(String glob) {
        return translate(ensureBuffer(glob.length()),glob);
    }

    private String translate(CharBuffer buffer, String glob) {
        boolean backslash = false;
        for (int i = 0; glob.length() > i; i++) {
            final char c = glob.charAt(i);
            switch (c) {
                case '.':
                    buffer.put('\\').put('.');
                    break;

                case '*':
                    // After a backslash, reset() rewinds to the mark and overwrites the second
                    // backslash, so glob "a\*b" gives regex "a\*b", which matches a literal star.
                    if (backslash) {
                        ((Buffer) buffer).reset();
                        buffer.put('*');
                    } else {
                        buffer.put('.').put('*');
                    }
                    break;

                case '?':
                    if (backslash) {
                        ((Buffer) buffer).reset();
                        buffer.put('?');
                    } else {
                        buffer.put('.');
                    }
                    break;

                case '#':
                    if (backslash) {
                        ((Buffer) buffer).reset();
                        buffer.put('#');
                    } else {
                        buffer.put('\\').put('d');
                    }
                    break;

                // Writes an escaped backslash with the mark between its two characters; continue
                // skips clearing the flag, so the next character still sees it.
                case '\\':
                    buffer.put('\\');
                    ((Buffer) buffer).mark();
                    buffer.put('\\');
                    backslash = true;
                    continue;
                case '+':
                    if (backslash) {
                        ((Buffer) buffer).reset();
                        buffer.put('+');
                    } else {
                        buffer.put('.').put('+');
                    }
                    break;
                case '(':
                    buffer.put('\\').put('(');
                    break;

                case ')':
                    buffer.put('\\').put(')');
                    break;

                case '{':
                    buffer.put('\\').put('{');
                    break;

                case '}':
                    buffer.put('\\').put('}');
                    break;

                case '[':
                    buffer.put('\\').put('[');
                    break;

                case ']':
                    buffer.put('\\').put(']');
                    break;

                case '^':
                    buffer.put('\\').put('^');
                    break;

                case '$':
                    buffer.put('\\').put('$');
                    break;

                case '|':
                    buffer.put('\\').put('|');
                    break;

                default:
                    buffer.put(c);
                    break;
            }

            // Skipped only by the backslash case, so a backslash before any other character stays
            // as an escaped literal: "\x" gives "\\x".
            backslash = false;
        }

        ((Buffer) buffer).flip();

        // The string holds the characters from 0 to the limit set by flip, so later reuse of the
        // buffer does not change it.
        return buffer.toString();
    }
}
