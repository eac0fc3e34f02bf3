/*
 * Splits GB2312 text from a byte array or stream into trimmed lines, one list entry per line with
 * blank lines kept as empty strings; a read failure returns null instead of a partial list.
 */
package com.selvirix.lib;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LibString
{
    public static List<String> readString(byte[] _bytes)
    {
        return readString(LibBytes.ByteToInputStream(_bytes));
    }

    public static List<String> readString(InputStream is)
    {
        List<String> list = null;

        try
        {
            list = new ArrayList<String>();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, LibFile.GB2312));

            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                list.add(line);
            }

            // Closing the reader on success also closes the stream it wraps.
            reader.close();
        }
        catch (Exception e)
        {
            list = null;
            FileLib.close(is);
        }

        return list;
    }
}
