/*
 * Reads a whole stream into a string (UTF-8 when no charset is given), joining its lines with a
 * newline or with nothing.
 */
package com.dorlebex.sdk.api.server_connect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StreamToStringConverter {
    public static String readStream(InputStream in, String charsetName, boolean addNewLines) throws IOException {
        Charset charset = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (addNewLines) {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }
}
