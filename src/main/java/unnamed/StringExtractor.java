/*
 * Scans a binary XML buffer for string attributes worth translating and records their string pool
 * indices, keeping the parsed XmlChunk of the same buffer beside them. parse runs a pull parser
 * over the buffer and passes each event to collectStrings, which adds matching indices to an
 * IndexSet. The finished index array and the chunk go into a new extractor together with the path
 * it was given.
 */
package unnamed;

import android.util.TypedValue;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public final class StringExtractor {
    public XmlChunk document;
    private String path;
    /**
     * Set only by parse, and only once at least one index was found.
     */
    private int[]  stringIndices;

    private StringExtractor(String path) {
        this.path = path;
    }
    /**
     * 从二进制Xml中读取文本。
     */
    public static StringExtractor parse(byte[] buffer, String path) {
        StringExtractor extractor = new StringExtractor(path);
        IndexSet indexSet = new IndexSet();
        try {
            BinaryXmlParser parser = new BinaryXmlParser();
            parser.open(new ByteArrayInputStream(buffer));
            for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT;) {
                collectStrings(event, parser, indexSet);
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // count and values are read only after finish. The array is moved out of indexSet rather
        // than shared.
        indexSet.finish();
        if (indexSet.count != 0) {
            extractor.stringIndices = indexSet.values;
            indexSet.values = null;
        } else {
            // No collected index means nothing to translate, so no extractor is made.
            return null;
        }
        try {
            // The same buffer is read a second time, whole, as a chunk; a failure here also gives
            // null.
            extractor.document = XmlChunk.read(new ByteArrayInputStream(buffer));
        } catch (Exception e) {
            return null;
        }
        return extractor;
    }
    private static void collectStrings(int event, BinaryXmlParser parser, IndexSet indexSet) {
        switch (event) {
        case XmlPullParser.START_TAG:
            String prefix = parser.getPrefix();
            // Only an unprefixed activity tag counts, and only its android:label; text and title
            // are taken from any tag.
            boolean isActivity = prefix == null || prefix.length() == 0;
            isActivity = isActivity && "activity".equals(parser.getName());
            for (int i = 0, count = parser.getAttributeCount(); i != count; ++i) {
                // Collect activity's label.
                if (isActivity && "label".equals(parser.getAttributeName(i)) &&
                        "android".equals(parser.getAttributePrefix(i))) {
                    // Only values typed as strings are collected, since only they carry a string
                    // pool index.
                    if (parser.getAttributeType(i) == TypedValue.TYPE_STRING) {
                        indexSet.add(parser.getAttributeStringIndex(i));
                    }
                }
                // Collect any android:text or android:title.
                else if (("text".equals(parser.getAttributeName(i)) ||
                        "title".equals(parser.getAttributeName(i))) &&
                        "android".equals(parser.getAttributePrefix(i))) {
                    if (parser.getAttributeType(i) == TypedValue.TYPE_STRING) {
                        String value = parser.getAttributeValue(i);
                        // Values made only of digits and symbols are skipped.
                        int length = value.length();
                        boolean skip;
                        for (int j = 0;; ++j) {
                            if (j == length) {
                                skip = !value.startsWith("http://") && !value.startsWith("https://") &&
                                        !value.startsWith("ftp://");
                                break;
                            }
                            char c = value.charAt(j);
                            // Codes up to '@' (digits, space, punctuation) and the ranges '['..'`'
                            // and '{'..'~' count as symbols, so "12:30" is skipped. Any letter or
                            // non-ASCII char, such as a CJK char, ends the loop and keeps the
                            // value. An empty value reaches j == length at once and is skipped.
                            if (!(c <= '@' || c >= '[' && c <= '`' || c >= '{' && c <= '~')) {
                                skip = false;
                                break;
                            }
                        }
                        if (!skip) {
                            indexSet.add(parser.getAttributeStringIndex(i));
                        }
                    }
                }
            }
            break;
        }
    }
    public final String getPath() {
        return path;
    }
    /**
     * 获取收集到的文本索引。
     */
    public final int[] getStringIndices() {
        return stringIndices;
    }
}
