/*
 * Declares one static method that takes a Context and returns without doing anything.
 */
package net.dorlevik.etrip.http;

import android.content.Context;

public class CertManager {

    public static void testReadX509CerFile(Context context) throws Exception {
    }
}
