/*
 * Reads an entire character stream into memory and parses it as one JSONObject. A caller builds it
 * on an InputStream, calls extract once, then calls close, which also closes the wrapped stream.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InputStreamからJSONObjectを読み取る為のヘルパクラス
 *
 */

public class JSONStream {
	private BufferedReader reader;
	
	/**
	 * Without a charset, InputStreamReader decodes with the platform default charset.
	 */
	public JSONStream(InputStream is) {
		this.reader = new BufferedReader(new InputStreamReader(is));
	}

    public JSONStream(InputStream is, String charset) throws UnsupportedEncodingException {
        this.reader = new BufferedReader(new InputStreamReader(is, charset));
    }

	public JSONObject extract() throws IOException, JSONException {
		StringWriter writer = new StringWriter();
		
		String line;
		// readLine strips line terminators, so lines are joined with no separator and the whole
		// stream is consumed. A second extract therefore sees no data.
		while( (line = reader.readLine()) != null) {
		    writer.append(line);
		}
		
		// An empty or non-object input makes the JSONObject constructor throw JSONException, which
		// propagates to the caller.
		return new JSONObject(writer.toString());
	}
	
	public void close() throws IOException {
		this.reader.close();
	}
}
