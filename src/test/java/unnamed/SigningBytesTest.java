package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class SigningBytesTest {

    @Test
    public void rsaSignerSignatureVerifiesWithJavaSecurity() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        byte[] data = "MANIFEST body".getBytes("UTF-8");

        RsaSigner signer = RsaSigner.getInstance();
        signer.init(pair.getPrivate());
        signer.update(data);
        byte[] sig = signer.sign();

        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(pair.getPublic());
        check.update(data);
        assertTrue(check.verify(sig));

        // a second signature starts from a fresh digest
        signer.update(data);
        check.update(data);
        assertTrue(check.verify(signer.sign()));
    }

    @Test
    public void littleEndianWriterWritesLowByteFirst() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LittleEndianWriter w = new LittleEndianWriter(out);
        w.writeInt(0x12345678);
        w.writeShort((short) 0xABCD);
        w.writeChars(new char[]{'\u0141'});
        w.writeZeroByte();
        w.close();
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12, (byte) 0xCD, (byte) 0xAB, 0x41, 0x01, 0}, out.toByteArray());
    }
}
