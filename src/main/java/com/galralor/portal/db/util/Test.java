/*
 * Holds an empty main entry point that does nothing when run.
 */
package com.galralor.portal.db.util;

public class Test {
    public static void main(String[] args) {
    }
}
