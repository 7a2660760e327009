/*
 * Static helpers that open ARSC and DEX files on new threads, open XML files either as text or in
 * ListTextEditor, and convert between type descriptors and value objects built against a given x.
 * Both getEncodedValue overloads cover String and the eight primitive descriptors; the one taking
 * a value text falls back to the default-only one when parsing fails, and getValue turns such an
 * object back into text.
 */
package bin.main;

import a.a.ar;
import a.a.as;
import a.a.c.i;
import a.a.c.l;
import a.a.c.m;
import a.a.c.n;
import a.a.c.q;
import a.a.c.r;
import a.a.x;

import android.content.Intent;
import android.os.Handler;

import bin.file.FileUtil;
import bin.mt.ListTextEditor;
import bin.mt.Main;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Dalvik {

    public static final int SHOWPROGRESS = 1;
    
    public static final int DISMISSPROGRESS = 2;
    
    public static final int TOAST = 3;
    
    public static final int ERROR = 4;
    
    public static final int SHOWMESSAGE = 5;
    
    /**
     * One handler shared by all helpers; the five int constants above are distinct codes 1 to 5.
     */
    static Handler mHandler = new DalvikHandler();

    public static void openArscFile(File arscFile, boolean forResult) {
        new Thread(new OpenArscTask(arscFile, forResult)).start();
    }

    public static void openDexFile(File dexFile, boolean forResult) {
        new Thread(new OpenDexTask(dexFile, forResult)).start();
    }

    public static void openXmlFile(File xmlFile, boolean forResult) {
        // Files that fail the binary header test go to the plain text editor.
        if (!isAndroidXML(xmlFile)) {
            FileUtil.openTextFile(xmlFile, forResult);
        } else {
            try {
                // The file contents, the file and forResult go through static fields of
                // ListTextEditor; only the plugin name travels in the intent, so these must be set
                // before the activity starts.
                ListTextEditor.data = FileUtil.readFile(xmlFile);
                ListTextEditor.f = xmlFile;
                Intent intent = new Intent(Main.m, ListTextEditor.class);
                intent.putExtra("plugin", "AXmlEditor");
                ListTextEditor.forResult = forResult;
                if (forResult) {
                    Main.m.startActivityForResult(intent, 1);
                } else {
                    Main.m.startActivity(intent);
                }
            } catch (Exception e) {
                // A read failure or a failed activity start ends here with a message instead of an
                // exception.
                Main.message(2131034346);
            }
        }
    }

    // Binary Android XML starts with the little-endian chunk header 0x00080003
    public static boolean isAndroidXML(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            byte[] bytes = new byte[4];
            in.readFully(bytes);
            // Little-endian: bytes[0] is the lowest byte; the masks stop sign extension of bytes 0
            // to 2, and bytes[3] needs none as it becomes the top byte.
            return (bytes[3] << 24 | (bytes[2] & 0xFF) << 16
                    | (bytes[1] & 0xFF) << 8 | bytes[0] & 0xFF) == 524291;
        } catch (IOException error) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException x) {
            }
        }
    }

    public static i getEncodedValue(String type, x dex) {
        // Array descriptors give null, as does any object type other than String.
        if (type.startsWith("[")) {
            return null;
        } else if (type.equals("Ljava/lang/String;")) {// string
            // Defaults are an empty string, char 0, false, and zero for the numeric types.
            ar str = ar.a(dex, "");
            as stringId = new as(dex, str);
            return new r(stringId);
        } else if (type.equals("C")) {// char
            return new a.a.c.g((char) 0);
        } else if (type.equals("Z")) {
            return new a.a.c.e(false);
        } else if (type.equals("B")) {
            return new a.a.c.f((byte) 0);
        } else if (type.equals("I")) {
            return new m(0);
        } else if (type.equals("S")) {
            return new q((short) 0);
        } else if (type.equals("J")) {
            return new n(0L);
        } else if (type.equals("D")) {
            return new a.a.c.h(0.0);
        } else if (type.equals("F")) {
            return new l(0.0F);
        }
        return null;
    }

    public static i getEncodedValue(String type, x dex, String value) {
        i i = null;
        if (type.startsWith("[")) {
            return i;
        }
        try {
            if (type.equals("Ljava/lang/String;")) {// string
                ar str = ar.a(dex, value);
                as stringId = new as(dex, str);
                i = new r(stringId);
            } else if (type.equals("C")) {// char
                i = new a.a.c.g(value.charAt(0));
            } else if (type.equals("Z")) {// boolean
                // Only the exact text "true" is true; "True" or "1" give false.
                i = new a.a.c.e(value.equals("true"));
            } else if (type.equals("B")) {// byte
                // Parsed as int then cut to a byte, so "300" becomes 44.
                i = new a.a.c.f(Integer.valueOf(value).byteValue());
            } else if (type.equals("I")) {// int
                i = new m(Integer.valueOf(value));
            } else if (type.equals("S")) {// short
                i = new q(Short.valueOf(value));
            } else if (type.equals("J")) {// long
                i = new n(Long.valueOf(value));
            } else if (type.equals("D")) {// double
                i = new a.a.c.h(Double.valueOf(value));
            } else if (type.equals("F")) {// float
                i = new l(Float.valueOf(value));
            }
        } catch (Throwable e) {
            i = getEncodedValue(type, dex);
        }
        return i;
    }

    public static String getValue(i value) {
        String string = null;
        // Each case casts to the class getEncodedValue builds for that kind, and the text is one
        // the three-argument overload parses back, e.g. a char gives a one-character string.
        switch (value.a()) {
        case VALUE_BYTE:
            string = String.valueOf(((a.a.c.f) value).a_4); 
            break;
        case VALUE_SHORT:
            string = String.valueOf(((q) value).a_4); 
            break;
        case VALUE_CHAR:
            string = String.valueOf(((a.a.c.g) value).a_4); 
            break;
        case VALUE_INT:
            string = String.valueOf(((m) value).a_4); 
            break;
        case VALUE_LONG:
            string = String.valueOf(((n) value).a_4); 
            break;
        case VALUE_FLOAT:
            string = String.valueOf(((l) value).a_4); 
            break;
        case VALUE_DOUBLE:
            string = String.valueOf(((a.a.c.h) value).a_4); 
            break;
        case VALUE_STRING:
            string = ((r) value).a_4.c(); 
            break;
        case VALUE_BOOLEAN:
            string = ((a.a.c.e) value).c ? "true" : "false";
            break;
        // Other kinds leave the result null.
        default:
        }
        return string;
    }
}
