/*
 * Reads a text resource from the images folder beside this class and returns its lines in order.
 */
package net.cyneza.credit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class MyImageLocator {
    public static ArrayList loadImageList(String fileName) throws IOException {
        ArrayList list = new ArrayList();
        // A missing resource gives a null URL, so openStream throws NullPointerException; lines
        // are decoded with the platform default charset.
        URL url = MyImageLocator.class.getResource("images/" + fileName);
        InputStream stream = url.openStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        String line;
        while ((line = reader.readLine()) != null) {
            list.add(line);
        }

        stream.close();
        return list;
    }
}
