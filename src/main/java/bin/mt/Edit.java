package bin.mt;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * read fills arg from the bytes in arr. write sends arg out to the stream.
 */
public interface Edit {

    public void read(List arg, byte[] arr) throws IOException;

    public void write(List arg, OutputStream arr) throws IOException;

}
