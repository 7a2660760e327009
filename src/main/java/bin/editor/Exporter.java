package bin.editor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes a list of data either to a stream or into a caller-supplied byte array.
 */
public interface Exporter 
{
	public abstract String name();
	public abstract void writeTo(List data, OutputStream out) throws IOException;
	public abstract void writeToArray(List data, byte out[]) throws IOException;
}
