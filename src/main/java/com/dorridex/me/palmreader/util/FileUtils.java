/*
 * Reads and writes a whole file as a string and joins path parts. Errors are printed, and the
 * caller gets false or an empty string.
 */
package com.dorridex.me.palmreader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public static boolean writeFile(String file, String data) {
        // Replaces any existing content. The string is encoded with the platform default charset.
        try (FileOutputStream fout = new FileOutputStream(new File(file))) {
            fout.write(data.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readFile(String inputFile) {
        try (FileInputStream myInput = new FileInputStream(inputFile)) {
            // The buffer is sized from available(), filled by a single read and decoded as UTF-8.
            // On any exception the empty string is returned, which is the same result as an empty
            // file.
            byte[] buffer = new byte[myInput.available()];
            myInput.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String joinPath(String... dirs) {
        StringBuilder builder = new StringBuilder();
        if (dirs != null && dirs.length > 0) {
            for (String dir : dirs) {
                builder.append(dir);
                builder.append(File.separator);
            }
            // Removes the separator added after the last part, so ("a", "b") gives a/b when the
            // separator is a slash. A null or empty argument list gives the empty string.
            builder.delete(builder.length() - File.separator.length(), builder.length());
        }
        return builder.toString();
    }

}
