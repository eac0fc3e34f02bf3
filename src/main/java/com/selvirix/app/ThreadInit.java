/*
 * Copies data bundled in the app's assets to a target directory on a background thread while a
 * progress dialog is shown. A manifest asset lists, one per line, either a file to rebuild from
 * numbered parts or a directory path to create. Files already present are skipped, so a later
 * start copies only the missing ones. Errors are swallowed, and the completion message is sent
 * whether or not the copy succeeded.
 */
package com.selvirix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.LibFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ThreadInit implements Runnable {
	String mPath;
	String mFile;
	Context mContext;
	public static ProgressDialog mProgress = null;

	// 启动进度初始化线程
	public static void start(Context _context, String _path, String _file) {
		ThreadInit th = new ThreadInit(_context, _path, _file);
		// The dialog is shown on the caller's thread before the copy thread starts.
		mProgress = ProgressDialog.show(_context, "初始化", "正在复制数据,请稍候...");
		new Thread(th).start();
	}

	private ThreadInit(Context _context, String _path, String _file) {
		mContext = _context;
		mPath = _path;
		mFile = _file;
	}

	public void run() {
		copy(); // 复制文件
		// initialization finished
		Message message = new Message();
		message.what = 260;
		App.ME.myHandler.sendMessage(message);
	}

	public void copy() {
		try {
			InputStream is = mContext.getAssets().open(mFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				String[] data = line.split(" ");
				if (data != null) {
					// A line of three space-separated fields is a file: target name, asset base
					// name and part count. Any other line is treated as a directory path. Names
					// are joined to mPath by plain concatenation.
					if (data.length == 3) { // 文件
						if (check(mPath, data[0]) == false) {
							copy(mPath + data[0], data[1], Data.getIntValue(data[2]));
						}
					} else
						// 路径
						checkPath(mPath, data[0], LibFile.FILESEP);
				}
			}

			reader.close();
			is.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds _dst by appending the assets _name_1 through _name__size in order; e.g. name "a" with
	 * size 3 reads a_1, a_2, a_3. A _size of 0 or less leaves an empty file. A part that fails
	 * leaves no file, so the next start copies again.
	 */
	public void copy(String _dst, String _name, int _size) {
		OutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(_dst);
			int nread = 0;
			byte[] buffer = new byte[1024];

			for (int num = 1; num <= _size; num++) {
				in = mContext.getAssets().open(_name + "_" + num);
				while ((nread = in.read(buffer)) != -1) {
					out.write(buffer, 0, nread);
				}
				out.flush();
				in.close();
			}
			out.close();
		} catch (Exception e) {
			FileLib.close(in);
			FileLib.close(out);
			new File(_dst).delete();
		}
	}

	public static boolean check(String _path, String _filename) {
		boolean ret = false;
		try {
			File dir = new File(_path + _filename);
			ret = dir.exists();
		} catch (Exception e) {
		}
		return ret;
	}

	public static void checkPath(String _path, String _str, String _sep) {
		if (_str != null) {
			String[] files = _str.split(_sep);
			if (files != null) {
				String filename = null;
				for (int num = 0; num < files.length; num++) {
					// Empty pieces from leading or doubled separators are skipped, and each level
					// is created in turn; for example, "a/b" with separator "/" makes _path + "/a"
					// and then _path + "/a/b".
					if (!files[num].equals("")) {
						if (filename != null) {
							filename += _sep + files[num];
						} else
							filename = _sep + files[num];

						File dir = new File(_path + filename);
						if (!dir.exists()) {
							dir.mkdir();
						}
					}
				}
			}
		}
	}

}
