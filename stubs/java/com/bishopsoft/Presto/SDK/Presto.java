/*
 * Stand-in for the string runtime that hides the code's strings and resource names. It decodes
 * nothing: getS hands back the text it is given, and getNS, which would name a resource, answers
 * 0 (no resource), since the given text names none.
 */
package com.bishopsoft.Presto.SDK;

public final class Presto {
    private Presto() {
    }

    public static String getS(String s) {
        return s;
    }

    public static int getNS(String s) {
        return 0;
    }
}
