/*
 * Reads an SQL script from a stream and cuts it into single statements. parseSqlFile gathers text
 * in one builder across lines and hands it to addStatement at each ';' and at the end of input.
 * addStatement trims the text, drops empty statements and resets the builder for the next one.
 */
package com.pelvinex.v2.data.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Splits an SQL script into the statements that SQLiteDatabase.execSQL takes one at a time.
 */
public class SqlFileHelper {

	/**
	 * Reads the script as UTF-8 and closes the stream. Lines starting with "--" are comments;
	 * every statement ends with ';', and a last statement without one is kept as well.
	 */
	public static String[] parseSqlFile(InputStream is) throws IOException {
		ArrayList<String> statements = new ArrayList<String>();
		StringBuilder statement = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				int end;
				// Handles several statements on one line: "A;B;" yields A and B, and the empty
				// rest after the last ';' carries on to the next line.
				while ((end = line.indexOf(';')) != -1) {
					statement.append(line, 0, end);
					addStatement(statements, statement);
					line = line.substring(end + 1);
				}
				// The newline keeps a statement that spans lines from gluing the last word of one
				// line to the first word of the next.
				statement.append(line).append('\n');
			}
			// Flushes any text after the last ';'. If only blanks remain, addStatement drops them.
			addStatement(statements, statement);
		} finally {
			reader.close();
		}
		return statements.toArray(new String[statements.size()]);
	}

	private static void addStatement(ArrayList<String> statements, StringBuilder statement) {
		String sql = statement.toString().trim();
		if (sql.length() > 0) {
			statements.add(sql);
		}
		statement.setLength(0);
	}
}
