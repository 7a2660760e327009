/*
 * A single shared signer hashes data with SHA-1 as it arrives and signs the digest with an RSA
 * private key. init must run first, since it creates the digest and the cipher that update and
 * sign use.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final
class RsaSigner
{
	MessageDigest digest;
	Cipher cipher;

	// DER DigestInfo header for a SHA-1 digest
	byte[] prefix = new byte[]{0x30,0x21};
	byte[] algorithmId = new byte[]{0x30,0x09,0x06,0x05,0x2b,0x0e,0x03,0x02,0x1a,0x05,0x00};
	byte[] digestSuffix = new byte[]{0x04,0x14};

	private RsaSigner()
	{
	}

	private static RsaSigner instance = new RsaSigner();

	public static RsaSigner getInstance()
	{
		return instance;
	}

	public final void
	init(final PrivateKey privateKey)
	throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		digest = MessageDigest.getInstance("SHA1");

		cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
	}

	public final void
	update(byte[] buf)
	{
		digest.update(buf);
	}

	public final byte[]
	sign()
	throws BadPaddingException, IllegalBlockSizeException
	{
		// The header is fed to the cipher ahead of the digest, so doFinal pads header plus digest
		// with PKCS#1 padding and encrypts it with the private key. digest() also resets the hash
		// for the next message.
		cipher.update(prefix);
		cipher.update(algorithmId);
		cipher.update(digestSuffix);
		cipher.update(digest.digest());
		return cipher.doFinal();
	}

}
