/*
 * Splits a line on a tab and wraps field 0 as the name and field 1 as the value in a
 * NameValuePair.
 */
package com.draratro.csx.sagent.recipe.core.resource;

public abstract class TabLineParser {

    private int nameIndex = 0;
    private int valueIndex = 1;
    private String separator = "\t";

    public NameValue parse(String line) {
        // split treats the separator as a regex and drops trailing empty fields, so "a\t" gives
        // one field and the index-1 lookup throws.
        String[] datas = line.split(this.separator);
        return new NameValuePair(datas[nameIndex], datas[valueIndex]);
    }

    public static final class NameValuePair implements NameValue {

        private String mName;
        private String mValue;

        private NameValuePair(String name, String value) {
            mName = name;
            mValue = value;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getValue() {
            return mValue;
        }
    }

}
