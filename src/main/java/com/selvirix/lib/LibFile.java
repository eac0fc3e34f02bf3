/*
 * Reads and writes text from assets, raw resources and files on disk, decoding most of it as
 * GB2312. readFile and writeFile form a pair for item lists: each item is stored as one line made
 * of its two strings joined directly, and on reading a line is split at its first character in the
 * range checked by findCh. Read failures are swallowed and reported as null or as an empty or
 * partial list. The directory helpers check or create paths built by plain string concatenation.
 */
package com.selvirix.lib;

import android.content.Context;
import android.os.Environment;

import com.selvirix.app.IItem;
import com.selvirix.app.ItemData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件处理类
 */
public class LibFile
{
	public static final String FILESEP = System.getProperty("file.separator");// 文件分隔符
	public static final String LINE = System.getProperty("line.separator");// 换行
	public static final String GB2312 = "GB2312";// 字符集

	public static boolean isSDCard()
	{
		// Only the fully mounted state counts; read-only or absent storage gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String readRawTextFile(InputStream is)
    {
        String text = null;
        try
        {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            // Decodes as GB2312 in 1024-character chunks; the stream is closed only when reading
            // succeeds, and any failure returns null.
            Reader reader = new BufferedReader(new InputStreamReader(is, GB2312));
            int n;
            while ((n = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, n);
            }
            is.close();

            text = writer.toString();
        }
        catch (Exception e)
        {
        }
        return text;
    }

    public static String readRawTextFile(Context ctx, int resId)
    {
        InputStream is = ctx.getResources().openRawResource(resId);
        return readRawTextFile(is);
    }

    public static InputStream read(Context ctx, String _file)
    {
        InputStream stream = null;
        try
        {
            // The caller owns the returned stream and must close it; a missing asset gives null.
            stream = ctx.getAssets().open(_file);
        }
        catch (Exception e)
        {
        }
        return stream;
    }

    public static String readRawTextFile(Context ctx, String _file)
    {
        String text = null;
        try
        {
            InputStream is = ctx.getAssets().open(_file);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(is, GB2312));
            int n;
            while ((n = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, n);
            }
            is.close();

            text = writer.toString();
        }
        catch (Exception e)
        {
        }
        return text;
    }

    public static List<String> readString(String _path)
    {
        List<String> list = null;
        // Returns null for a missing file or any read error; each line is trimmed and decoded with
        // the platform default charset.
        File file = new File(_path);
        if (!file.exists())
        {
            list = null;
        }
        else
        {
            try
            {
                list = new ArrayList<String>();
                InputStream is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    list.add(line);
                }
                reader.close();
            }
            catch (Exception e)
            {
                list = null;
            }
        }
        return list;
    }

    public static void writeFile(List<IItem> _data, String _path)
    {
        // A null or empty list leaves any existing file untouched. Otherwise the items are written
        // to a new file that replaces it only once all are written.
        if (_data != null && !_data.isEmpty())
        {
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(_path + ".tmp");
                for (IItem word : _data)
                {
                    // The two strings are joined with no separator, so readFile can split them
                    // again only if the first has no character in findCh's range and the second
                    // starts with one.
                    byte[] bytes = (word.get(0) + word.get(1) + LINE).getBytes(GB2312);
                    if (bytes != null)
                    {
                        fos.write(bytes, 0, bytes.length);
                    }
                }
                fos.close();
                // Writing to a ".tmp" file and renaming it after close means a failure part way
                // leaves the old file in place.
                new File(_path + ".tmp").renameTo(new File(_path));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                FileLib.close(fos);
            }
        }
    }

    public static void writeFile(String _path, String _data)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(_path);

            // Encodes with the platform default charset, unlike the GB2312 writer above, and
            // overwrites the file directly.
            byte[] bytes = _data.getBytes();
            fos.write(bytes, 0, bytes.length);

            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FileLib.close(fos);
        }
    }

    public static String readFileString(String _path)
    {
        String rc = null;
        File file = new File(_path);
        if (!file.exists())
        {
            rc = null;
        }
        else
        {
            try
            {
                InputStream is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                rc = "";
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Lines are joined with no separator, so line breaks are lost.
                    rc += line;
                }
                reader.close();
            }
            catch (Exception e)
            {
                rc = null;
            }
        }
        return rc;
    }

    public static String readFileGBString(String _path)
    {
        String rc = null;
        File file = new File(_path);
        if (!file.exists())
        {
            rc = null;
        }
        else
        {
            try
            {
                InputStream is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, GB2312));

                rc = "";
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Unlike readFileString, each line keeps a trailing LINE, the last one
                    // included.
                    rc += line + LINE;
                }
                reader.close();
            }
            catch (Exception e)
            {
                rc = null;
            }
        }
        return rc;
    }

    public static List<IItem> readFile(String _path)
	{
		List<IItem> list = new ArrayList<IItem>();

		File file = new File(_path);
		if (file.exists())
		{
			try
			{
				InputStream is = new FileInputStream(file);

				BufferedReader reader = new BufferedReader(new InputStreamReader(is, GB2312));

				String line;
				while ((line = reader.readLine()) != null)
				{
					int pos = LibFile.findCh(line);
					// Lines with no character in findCh's range are skipped; the part before that
					// character becomes the first value and the rest, starting at it, the second.
					if (pos >= 0)
					{
						list.add(ItemData.create(line.substring(0, pos), line.substring(pos, line.length())));
					}
				}

				reader.close();
			}
			catch (Exception e)
			{
			}
		}

		// A missing file gives an empty list; a read error keeps the items added before it.
		return list;
	}

	// 文件是否存在
	public static boolean checkFile(String _path)
	{
		boolean rc = false;

		if (_path == null)
		{
			rc = false;
		}
		else
		{
			File dir = new File(_path);
			rc = dir.exists();
		}

		return rc;
	}

	// String[] 目录集
	public static boolean checkFile(String _path, String[] _file)
	{
		boolean rc = false;

		if ((_path != null) && (_file != null))
		{
			for (int i = 0; i < _file.length; i++)
			{
				// Each name is appended to _path with no separator added; the result is true only
				// if every entry exists, so an empty array gives true and a null argument false.
				File dir = new File(_path + _file[i]);
				rc = dir.exists();

				if (rc == false)
				{
					return rc;
				}
			}

			rc = true;
		}

		return rc;
	}

	public static void checkPath(String _path, String _str, String _sep)
	{
		if (_str != null)
		{
			String[] files = _str.split(_sep);
			if (files != null)
			{
				String filename = null;
				for (int i = 0; i < files.length; i++)
				{
					// Empty pieces from leading or doubled separators are skipped, and each level
					// is created in turn because mkdir makes one directory at a time; for example
					// _path "/data", _str "/a/b" and _sep "/" create "/data/a" and then
					// "/data/a/b".
					if (!files[i].equals(""))
					{
						if (filename != null)
						{
							filename = filename + _sep + files[i];
						}
						else
						{
							// 第一个分隔符
							filename = _sep + files[i];
						}

						File dir = new File(_path + filename);
						if (!dir.exists())
						{
							dir.mkdir();
						}
					}
				}
			}
		}
	}
	
	public static int findCh(String _str)
	{
		int rc = -1;
		
		for(int i = 0; i < _str.length(); i++)
		{
			char ch = _str.charAt(i);
			// Returns the index of the first character whose code lies from 0x4E00 to 0x9FBB, or
			// -1 if there is none, an empty string included.
			if(ch >= 0x4e00 && ch <= 0x9FBB)
			{
				rc = i;
				break;
			}
		}
		
		return rc;
	}
}
