// Stand-in for the third-party CSV tokenizer jp.ac.wakhok.tomoharu.csv: splits one CSV line into fields.
package jp.ac.wakhok.tomoharu.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line at commas. A field may be quoted with {@code "}; inside quotes a comma is kept
 * and {@code ""} stands for one quote. Empty fields are counted and returned as "". An empty line
 * has no field.
 */
public class CSVTokenizer {
    private final List<String> fields = new ArrayList<String>();
    private int position;

    public CSVTokenizer(String line) {
        if (line == null || line.isEmpty()) {
            return;
        }
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
    }

    /** The number of fields not yet returned. */
    public int countTokens() {
        return fields.size() - position;
    }

    public boolean hasMoreTokens() {
        return position < fields.size();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new java.util.NoSuchElementException();
        }
        return fields.get(position++);
    }
}
