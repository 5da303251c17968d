package com.daltetra.dip.input.formats.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Reads delimiter-separated records where a quoted field may contain delimiters, doubled quotes
 * and line breaks, so one record can span several lines.
 */
public class NoDependenciesRFC4180CSVParser {
	
	private StringBuilder currentField = new StringBuilder();
	private boolean inQuotes;
	private BufferedReader br;
	private char delimiter;
	private char quote = '"';
	
	
	public NoDependenciesRFC4180CSVParser(BufferedReader reader, char delimiter) {
		this.delimiter = delimiter;
		this.br = reader;
	}
	
	
	/**
	 * Clears out and fills it with the fields of the next record. Returns false at end of input
	 * outside quotes, so one list can be reused across calls.
	 */
	public boolean next(List<String> out) throws IOException {
		assert inQuotes || currentField.length() == 0;
		out.clear();
		String line;
		
		do {
			line = br.readLine();
			
			// Hitting end of input inside a quoted field is an error, not a short record.
			if (line == null) {
				if (!inQuotes) {
					return false;
				} else if (currentField != null && currentField.length() > 0) {
					String currentStr = currentField.toString();
					if (currentStr.length() > 100) {
						currentStr = currentStr.substring(0, 100);
					}
					throw new IOException("Unterminated quoted field at the end of the file (while reading: '" + currentStr + "...')");
				} else {
					throw new IOException("Unterminated quoted field at the end of the file");
				}
			}
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				
				if (c == quote) {
					if (!inQuotes) {
						/* We're starting a quoted field */
						inQuotes = true;
						/* Skip this char, don't add to currentField */
					} else {
						/* We're in a quoted field */
						if (line.length() > i + 1 && line.charAt(i + 1) == quote) {
							/* This is a doubled quote */
							currentField.append('"');
							// Skip the second quote of the pair.
							i++;
						} else {
							/* Frankly we don't care what char follows the quote,
							 * well assume that it terminates the field */
							inQuotes = false;
						}
					}
				} else if (c == delimiter) {
					if (inQuotes) {
						currentField.append(c);
					} else {					
						out.add(currentField.toString());
						currentField.setLength(0);
					}
				} else {
					currentField.append(c);
				}
			}
			
			// readLine strips the line break, so inside quotes it is put back as '\n'. A "\r\n" in
			// a field comes back as "\n".
			if (inQuotes) {
				currentField.append('\n');
			} else {
				/* Add current field and end record */
				out.add(currentField.toString());
				currentField.setLength(0);
			}
			
		} while (inQuotes);
		return true;
	}
}
