/*
 * Reads a compiled layout built by AaptFixture three ways: stepping through it with
 * BinaryXmlParser, turning it into XML text and back with BinaryXmlCodec, and reparsing the
 * written bytes with XmlChunk. A string is changed only through the list that the codec fills, so
 * writeTo must rebuild the document from that list. The manifest is also read with
 * StringExtractor, and plain XML text must be rejected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmlpull.v1.XmlPullParser;

public class BinaryXmlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsePrintWriteReparse() throws Exception {
        for (String minSdk : new String[] {null, "21"}) {
            Map<String, byte[]> files = AaptFixture.build(tmp.newFolder(), minSdk);
            byte[] layout = files.get("res/layout/main.xml");
            BinaryXmlParser parser = new BinaryXmlParser();
            parser.open(new ByteArrayInputStream(layout));
            assertEquals(XmlPullParser.START_DOCUMENT, parser.next());
            assertEquals(XmlPullParser.START_TAG, parser.next());
            assertEquals("LinearLayout", parser.getName());
            // The namespace declared on the root is counted at depth 1; the next START_TAG is its
            // first child, at depth 2.
            assertEquals(1, parser.getNamespaceCount(1));
            assertEquals("android", parser.getNamespacePrefix(0));
            assertEquals(XmlPullParser.START_TAG, parser.next());
            assertEquals(2, parser.getDepth());
            assertEquals("android", parser.getAttributePrefix(0));
            int color = 0;
            while (!"textColor".equals(parser.getAttributeName(color))) color++;
            assertEquals(28, parser.getAttributeType(color));
            assertEquals(0xff00ff00, parser.getAttributeData(color));

            BinaryXmlCodec codec = new BinaryXmlCodec();
            List texts = new ArrayList();
            // load fills texts with the document's strings and name() returns the XML text, which
            // prints the color data as eight upper-case hex digits.
            codec.load(texts, layout);
            String xml = codec.name();
            assertTrue(xml, xml.startsWith("<?xml") && xml.contains("android:text=\"Press\"") && xml.contains("</LinearLayout>"));
            assertTrue(xml, xml.contains("android:textColor=\"#FF00FF00\""));
            // Replacing the list element is the only edit; the reparsed XML must equal the old
            // text with just that word changed, so everything else survives writeTo.
            texts.set(texts.indexOf("Press"), "Drück");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            codec.writeTo(texts, out);
            XmlChunk chunk = XmlChunk.read(new ByteArrayInputStream(out.toByteArray()));
            assertEquals(xml.replace("Press", "Drück"), chunk.getXml());

            StringExtractor manifest = StringExtractor.parse(files.get("AndroidManifest.xml"), "AndroidManifest.xml");
            // The first of the extractor's string indices points at "Hi" in the manifest's own
            // pool.
            assertEquals("Hi", manifest.document.stringPool.getString(manifest.getStringIndices()[0]));
        }
    }

    @Test
    public void notBinaryXml() throws Exception {
        try {
            XmlChunk.read(new ByteArrayInputStream("<a/>".getBytes()));
            fail();
        } catch (IOException expected) {
        }
    }
}
