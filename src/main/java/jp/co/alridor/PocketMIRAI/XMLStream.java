/*
 * Reads a whole InputStream as text in a named charset through a BufferedReader. extract joins all
 * remaining lines with their line breaks removed, and close closes the reader.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * 指定した文字コードでInputStreamから文字列を取り出すクラス
 *
 */
public class XMLStream {

	private BufferedReader reader;

	public XMLStream(InputStream ins, String encode) throws UnsupportedEncodingException {
		// An unknown charset name throws UnsupportedEncodingException here.
		reader = new BufferedReader(new InputStreamReader(ins, encode));
	}

	/**
	 * InputStreamから改行を除いた文字列を取り出す
	 *
	 * @return 文字列
	 * @throws IOException
	 */
	public String extract() throws IOException {
		String line;
		StringWriter writer = new StringWriter();
		// Lines are joined with nothing between them, e.g. "<a>\n<b/>" becomes "<a><b/>". The
		// stream is read to its end, so a second call returns "".
		while((line = reader.readLine()) != null)
			writer.append(line);
		return writer.toString();
	}

	/**
	 * BufferedReaderを閉じる
	 *
	 * @throws IOException
	 */
	public void close() throws IOException {
		reader.close();
	}
}
