package bin.editor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes a list of data to a stream, or loads it from a byte array.
 */
public interface Exporter 
{
	public abstract String name();
	public abstract void writeTo(List data, OutputStream out) throws IOException;
	public abstract void load(List data, byte in[]) throws IOException;
}
