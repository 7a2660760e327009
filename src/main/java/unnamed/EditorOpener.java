/*
 * Entry points for opening files from the browser. openFile checks the first four bytes. A match
 * loads the bytes into ListTextEditor's static fields and opens it with the "XML" plugin, and
 * anything else goes to FileUtils.open. confirmOpenDex asks how to open a dex,
 * openFileInBackground hands a file to ArscListRunnable on a new thread, and stringify turns a
 * dexlib2 encoded value into text.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;

import bin.editor.ListTextEditor;
import bin.editor.Main;
import bin.editor.R;

import org.jf.dexlib2.ValueType;
import org.jf.dexlib2.iface.value.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件打开辅助类
 */
public final class EditorOpener {

    /**
     * 消息处理器
     */
    public static Handler handler = new MainHandler();

    /**
     * 将当前对象示为字符串
     * 
     * @return 返回null，表示无法示为字符串
     */
    public static String stringify(EncodedValue encodedValue) {
	// The result stays null for any type not listed below.
	String value = null;
	// Only the value is formatted and the type is not shown, so an int 1 and a long 1 both give
	// "1".
	switch (encodedValue.getValueType()) {
	case ValueType.BYTE:
	    value = String.valueOf(((ByteEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.SHORT:
	    value = String.valueOf(((ShortEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.CHAR:
	    // CHAR yields a one-character string, for example 'A' gives "A".
	    value = String.valueOf(((CharEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.INT:
	    value = String.valueOf(((IntEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.LONG:
	    value = String.valueOf(((LongEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.FLOAT:
	    // Float and double use Java's formatting, so 1.5f gives "1.5" and large values take
	    // exponent form such as "1.0E10".
	    value = String.valueOf(((FloatEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.DOUBLE:
	    value = String.valueOf(((DoubleEncodedValue) encodedValue).getValue());
	    break;
	case ValueType.STRING:
	    // Strings come back as they are, with no quotes or escaping.
	    value = ((StringEncodedValue) encodedValue).getValue();
	    break;
	case ValueType.BOOLEAN:
	    // This gives the same text as String.valueOf(boolean).
	    value = ((BooleanEncodedValue) encodedValue).getValue() ? "true" : "false";
	    break;
	default:
	}
	return value;
    }

    /**
     * 显示打开DEX/ODEX文件选项
     * 
     * @param file
     *            待打开的文件
     * @param forResult
     *            是否设置结果 对应Activity.setResult
     */
    public static void confirmOpenDex(File file, boolean forResult) {
	AskDialog dlg = new AskDialog();
	// OpenFileCallback starts TranslateTask on confirm and ClassListThread on cancel, so both
	// buttons open the file.
	dlg.showWithButtonLabels(Main.getStringRes(R.string.open_dex_tip1), Main.getStringRes(R.string.open_dex_tip2), R.string.translation_model, R.string.edit_code, new OpenFileCallback(file, forResult));
    }

    /**
     * 判断文件是否是二进制XML
     * 
     * @param file
     * @return
     */
    private static boolean isBinaryXml(File file) {
	byte magic[];
	DataInputStream in = null;
	try {
	    in = new DataInputStream(new FileInputStream(file));
	    magic = new byte[4];
	    in.readFully(magic);
	    // The first four bytes are read as a little-endian int and compared. For example, bytes 03
	    // 00 08 00 give 0x00080003 = 524291.
	    return (magic[3] << 24 | (magic[2] & 0xff) << 16 | (magic[1] & 0xff) << 8 | magic[0] & 0xff) == 524291;
	} catch (IOException e) {
	    // A file shorter than four bytes hits EOFException, an IOException, and is then opened the
	    // normal way.
	    return false;
	} finally {
	    // Errors while closing are ignored, so they cannot change the answer already chosen.
	    try {
		if (in != null) {
		    in.close();
		}
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * 打开文件
     * 
     * @param file
     *            文件路径
     * @param forResult
     *            是否设置结果 对应Activity.setResult
     */
    public static void openFile(File file, boolean forResult) {
	// A file that doesn't match, or can't be read, goes to FileUtils.open.
	if (!isBinaryXml(file)) {
	    FileUtils.open(file, forResult);
	    return;
	}

	try {
	    // The bytes and the file are handed over through static fields, which must be set before
	    // the activity starts.
	    ListTextEditor.data = FileUtils.readBytes(file);
	    ListTextEditor.file = file;
	    Intent intent = new Intent(Main.instance, ListTextEditor.class);
	    // The plugin extra names which ListTextEditor plugin handles the data.
	    intent.putExtra("plugin", "XML");
	    // Request code 1 is used for file opens. The preferences screen uses 0.
	    if (forResult)
		Main.instance.startActivityForResult(intent, 1);
	    else
		Main.instance.startActivity(intent);
	} catch (Exception e) {
	    // Any failure while reading or starting is printed and shown to the user as an error.
	    e.printStackTrace();
	    Main.showError(Main.instance, e.toString());
	}
    }

    /**
     * 后台打开文件
     */
    public static void openFileInBackground(File f, boolean forResult) {
	// ArscListRunnable reports progress and errors through handler, not to the caller.
	new Thread(new ArscListRunnable(f, forResult)).start();
    }
}
