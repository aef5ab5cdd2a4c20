/*
 * Reads a whole asset file into memory and returns its bytes decoded as UTF-8 text.
 */
package com.lorralia.fabbott;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Devuelve el texto (UTF-8) de un archivo de assets
     */
    public static String readFromAssets(Context context, String filename) throws IOException {
        InputStream input = context.getAssets().open(filename);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int leidos;
        // read returns -1 only at the end of the stream; each pass copies just the leidos bytes
        // read, which can be fewer than 4096.
        while ((leidos = input.read(buffer)) != -1) {
            output.write(buffer, 0, leidos);
        }
        input.close();
        return output.toString("UTF-8");
    }
}
