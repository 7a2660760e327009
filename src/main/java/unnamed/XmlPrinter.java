/*
 * Turns a binary XML stream, read through BinaryXmlParser with a given string pool, back into
 * indented text XML. toXml pulls events until END_DOCUMENT and hands each one to appendNode, which
 * shares the output builder and a running indent with it. formatValue renders each typed attribute
 * value, and formatComplex decodes dimensions and fractions. Any exception stops the loop and is
 * printed, and the text built so far is returned.
 */
package unnamed;

import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPrinter {
    /**
     * Scale for the mantissa, picked by bits 4-5 of a complex value.
     */
    private static final float[] RADIX_MULTS = {
        0.003906250f,
        0.000030517578125f,
        0.000000119209289550781f,
        4.656612875245797E-10f
    };
    /**
     * Unit suffix picked by the low 4 bits of a dimension; codes 6 and 7 print bare.
     */
    private static final String[] UNIT_NAMES = {
        "px",
        "dp", // Density-independent Pixels
        "sp", // Scalable Pixels
        "pt", // Font Points
        "in", // Inches
        "mm", // Millimeters
        "",
        ""
    };
    private static final String[] FRACTION_UNITS = {
        "%",
        "%p",
        "", "", "", "", "", ""
    };

    public static String toXml(InputStream input, StringPool stringPool) {
        StringBuilder builder = new StringBuilder(100);
        try {
            BinaryXmlParser parser = new BinaryXmlParser();
            parser.open(input, stringPool);
            StringBuilder indent = new StringBuilder(10);
            final String indentStep = "    ";
            for (int event;;) {
                if ((event = parser.next()) == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                appendNode(event, builder, indent, parser, indentStep) ;
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    private static String prefixOf(String s) {
        return s == null || s.length() == 0 ? "" : s + ":";
    }
    private static String androidPrefix(int resourceId) {
        // Only ids whose top byte is 1 are marked, so 0x01010000 prints as @android:01010000 and
        // 0x7F010000 prints as @7F010000.
        return resourceId >>> 24 == 1 ? "android:" : "";
    }
    /**
     * 将二进制XML中指定属性的值转换成文本形式。
     * @param parser 二进制XML解析器
     * @param index 属性的索引
     * @return 属性值的文本形式
     */
    private static String formatValue(BinaryXmlParser parser, int index) {
        int type   = parser.getAttributeType(index);
        int data   = parser.getAttributeData(index);
        if (type == TypedValue.TYPE_STRING) {
            return parser.getAttributeValue(index);
        }
        if (type == TypedValue.TYPE_ATTRIBUTE) {
            return String.format("?%s%08X", androidPrefix(data), data);
        }
        if (type == TypedValue.TYPE_REFERENCE) {
            return String.format("@%s%08X", androidPrefix(data), data);
        }
        if (type == TypedValue.TYPE_FLOAT) {
            return String.valueOf(Float.intBitsToFloat(data));
        }
        if (type == TypedValue.TYPE_INT_HEX) {
            return String.format("0x%08X", data);
        }
        if (type == TypedValue.TYPE_INT_BOOLEAN) {
            return data != 0 ? "true" : "false";
        }
        if (type == TypedValue.TYPE_DIMENSION) {
            return formatComplex(data) + UNIT_NAMES[data & 0x0F];
        }
        if (type == TypedValue.TYPE_FRACTION) {
            return formatComplex(data) + FRACTION_UNITS[data & 0x0F];
        }
        // Colors are checked before the int range, which also spans the color types, so they print
        // as #AARRGGBB rather than as decimal.
        if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return String.format("#%08X", data);
        }
        if (type >= TypedValue.TYPE_FIRST_INT && type <= TypedValue.TYPE_LAST_INT) {
            return String.valueOf(data);
        }
        // Any other type prints raw: data 5 of type 0x07 gives <0x5, type 0x07>.
        return String.format("<0x%X, type 0x%02X>", data, type);
    }
    private static void appendNode(int event, StringBuilder builder, StringBuilder indent, BinaryXmlParser parser, String indentStep) throws IOException,XmlPullParserException {
        switch (event) {
        case XmlPullParser.START_DOCUMENT:
            appendFormatted(true, builder, "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            break;
        case XmlPullParser.START_TAG:
            appendFormatted(false, builder, "%s<%s%s", indent, prefixOf(parser.getPrefix()), parser.getName());
            indent.append(indentStep);
            // This element's own namespaces lie between the counts at the parent depth and at this
            // depth.
            int i = parser.getNamespaceCount(parser.getDepth() - 1);
            for (int end = parser.getNamespaceCount(parser.getDepth()); i != end; ++i) {
                appendFormatted(false, builder, " xmlns:%s=\"%s\"", parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
            }
            String tagValue      = null;
            String tagPrefix     = null;
            String tagName       = null;
            int    attributeLen  = parser.getAttributeCount();
            // With two or more attributes, each goes on its own indented line. A single one is
            // held back until the next event shows whether the tag is empty.
            if (attributeLen > 1) {
                for (i = 0; i != attributeLen; ++i) {
                    appendFormatted(false, builder, "\n%s%s%s=\"%s\"", indent, prefixOf(parser.getAttributePrefix(i)), parser.getAttributeName(i), formatValue(parser, i));
                }
            } else if (attributeLen == 1) {
                tagPrefix = prefixOf(parser.getAttributePrefix(0));
                tagName   = parser.getAttributeName(0);
                tagValue  = formatValue(parser, 0);
            }
            // Reading ahead decides between a self-closing tag and an open one; the event read is
            // not lost but passed to the recursive call below.
            if ((event = parser.next()) == XmlPullParser.END_TAG) {
                if (attributeLen == 1) {
                    appendFormatted(false, builder, " %s%s=\"%s\"", tagPrefix, tagName, tagValue);
                }
                appendFormatted(true, builder, "/>");
                // The indent added for this tag is removed here, because no END_TAG case runs for
                // it.
                indent.setLength(indent.length() - indentStep.length());
                break;
            }
            if (attributeLen == 1) {
                appendFormatted(false, builder, "\n%s%s%s=\"%s\"", indent, tagPrefix, tagName, tagValue);
            }
            appendFormatted(true, builder, ">");
            // 处理标签之后已读取的下一个事件。
            appendNode(event, builder, indent, parser, indentStep);
            // return, not break: the read-ahead event was already handled by the recursive call.
            return;
        case XmlPullParser.END_TAG:
            // Dedent before printing so the closing tag lines up with its start tag.
            indent.setLength(indent.length() - indentStep.length());
            appendFormatted(true, builder, "%s</%s%s>", indent, prefixOf(parser.getPrefix()), parser.getName());
            break;
        case XmlPullParser.TEXT:
            appendFormatted(true, builder, "%s%s", indent, parser.getText());
            break;
        }
    }
    private static void appendFormatted(boolean newline, StringBuilder builder, String format, Object... args) {
        builder.append(String.format(format, args));
        if (newline) {
            builder.append("\n");
        }
    }
    private static String formatComplex(int complex) {
        // The top 24 bits are kept in place and the low byte is masked off. For 0x00000101 that is
        // 256 times the radix-0 scale, which gives 1.0, printed as "1". With unit code 1,
        // formatValue then makes "1dp".
        float value = (complex & 0xFFFFFF00) * RADIX_MULTS[(complex >> 4) & 0x3];
        String result = Float.toString(value);
        return result.endsWith(".0") ? result.substring(0, result.length() - 2) : result;
    }
}
