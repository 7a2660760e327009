package bin.mt;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * read fills items from the bytes in data. write sends items out to the stream.
 */
public interface Edit {

    public void read(List items, byte[] data) throws IOException;

    public void write(List items, OutputStream out) throws IOException;

}
