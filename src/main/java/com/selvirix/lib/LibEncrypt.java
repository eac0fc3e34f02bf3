package com.selvirix.lib;

public class LibEncrypt {

	/**
	 * Keyed, repeatable encoding for the authorisation protocol: the UTF-8 bytes of _text, each
	 * XORed with the key's bytes in turn, written as upper-case hex so the result stands in a URL
	 * unescaped. Null for a null or empty _text.
	 */
	public static String encrypt(String _text, String _key) {
		if (_text == null || _text.length() == 0) {
			return null;
		}
		try {
			byte[] data = _text.getBytes("UTF-8");
			byte[] key = (_key == null ? "" : _key).getBytes("UTF-8");
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				byte ch = key.length > 0 ? (byte) (data[i] ^ key[i % key.length]) : data[i];
				buf.append(FileLib.getHex(ch));
			}
			return buf.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
