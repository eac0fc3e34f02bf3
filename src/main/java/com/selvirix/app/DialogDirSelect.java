/*
 * Receives a picked path; returning true closes the directory dialog.
 */
package com.selvirix.app;

public interface DialogDirSelect {
     boolean onSelect(int _type, String _path);
}
