/*
 * Accepts file names that end with the given extension, or accepts every name when the extension
 * is null.
 */
package com.selvirix.app;

import java.io.File;
import java.io.FilenameFilter;

public class JavaFilter implements FilenameFilter {
    String mExt;

    JavaFilter(String _ext) {
        mExt = _ext;
    }

    public boolean ext(String file) {
        return (mExt == null) ? true : file.endsWith(mExt);
    }

    @Override
    public boolean accept(File dir, String name) {
        return ext(name);
    }
}
