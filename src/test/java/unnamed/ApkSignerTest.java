/*
 * Checks ApkSigner.sign on a hand-made APK-like zip that already carries an unrelated old
 * signature, a deflated manifest and dex, a folder entry, a file name too long for one manifest
 * line, and a stored resources.arsc. The test first reads the signed copy without verification:
 * the old signature must be gone, the main manifest attributes kept, the raw signature in CERT.RSA
 * must verify over CERT.SF, and resources.arsc must be 4-byte aligned. Full jar verification then
 * runs in a child JVM executing this class's main, which reads the copy both with JarFile and with
 * JarInputStream.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkSignerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Content of the stored entry; the signed copy must return exactly these bytes.
	 */
	static final byte[] ARSC = new byte[301];

	/** An APK-like zip: manifest and dex deflated, resources.arsc stored, an old signature. */
	File makeApk() throws Exception {
		File f = tmp.newFile("app.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		// A Created-By attribute that must survive signing, and a per-entry section for a name
		// that is not in the zip.
		out.write("Manifest-Version: 1.0\r\nCreated-By: maker\r\n\r\nName: old\r\nSHA1-Digest: x\r\n\r\n".getBytes());
		out.putNextEntry(new ZipEntry("META-INF/OLD.RSA"));
		out.write(1);
		out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		out.write(new byte[1000]);
		out.putNextEntry(new ZipEntry("classes.dex"));
		out.write("dex\n035 ".getBytes());
		out.putNextEntry(new ZipEntry("res/"));
		// The name is longer than the 72 bytes a manifest line may hold, so its Name line in the
		// new manifest and signature file must be split into continuation lines.
		out.putNextEntry(new ZipEntry("res/drawable/a very long file name that makes the manifest name line wrap past seventy-two bytes.png"));
		out.write(new byte[]{1, 2, 3});
		ZipEntry arsc = new ZipEntry("resources.arsc");
		arsc.setMethod(ZipEntry.STORED);
		arsc.setSize(ARSC.length);
		CRC32 crc = new CRC32();
		crc.update(ARSC);
		arsc.setCrc(crc.getValue());
		out.putNextEntry(arsc);
		out.write(ARSC);
		out.close();
		return f;
	}

	@Test
	public void signedApkVerifies() throws Exception {
		File in = makeApk();
		File out = new File(tmp.getRoot(), "app_sign.apk");
		ApkSigner.sign(in, out);

		// Opened with verification off, so only contents are checked here; verification happens in
		// the child JVM.
		JarFile jar = new JarFile(out, false);
		assertEquals("maker", jar.getManifest().getMainAttributes().getValue("Created-By"));
		assertNull(jar.getEntry("META-INF/OLD.RSA"));
		assertNotNull(jar.getEntry("META-INF/MANIFEST.MF"));
		byte[] sf = ZipEngineTest.read(jar.getInputStream(jar.getEntry("META-INF/CERT.SF")));
		byte[] rsa = ZipEngineTest.read(jar.getInputStream(jar.getEntry("META-INF/CERT.RSA")));
		assertArrayEquals(ARSC, ZipEngineTest.read(jar.getInputStream(jar.getEntry("resources.arsc"))));
		jar.close();
		// CERT.RSA holds the certificate, whose key verifies CERT.SF
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(rsa)).iterator().next();
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(cert.getPublicKey());
		check.update(sf);
		// The raw signature is taken as the last 256 bytes of CERT.RSA, the length of an RSA
		// signature with a 2048-bit key, and must verify over CERT.SF with SHA1withRSA.
		assertTrue(check.verify(Arrays.copyOfRange(rsa, rsa.length - 256, rsa.length)));
		org.apache.commons.compress.archivers.zip.ZipFile offsets = new org.apache.commons.compress.archivers.zip.ZipFile(out);
		// The stored data must start on a 4-byte boundary in the signed copy.
		assertEquals(0, offsets.getEntry("resources.arsc").getDataOffset() % 4);
		offsets.close();

		// JarFile and JarInputStream verify in a fresh JVM: the JDK counts SHA-1 JAR signatures as
		// unsigned unless allowed before it checks its first signed jar
		File policy = tmp.newFile("java.security");
		Files.write(policy.toPath(), "jdk.jar.disabledAlgorithms=\n".getBytes());
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.security.properties=" + policy,
			"-cp", System.getProperty("java.class.path"), ApkSignerTest.class.getName(), out.getPath()).inheritIO().start();
		// Exit 0 passes; 2 and 3 tell which of the two reading ways failed.
		assertEquals(0, java.waitFor());
	}

	/** Exits 0 when every entry outside META-INF/ carries the certificate, read both ways. */
	public static void main(String[] args) throws Exception {
		JarFile jar = new JarFile(args[0], true);
		for (JarEntry entry : Collections.list(jar.entries())) {
			ZipEngineTest.read(jar.getInputStream(entry));
			// JarFile knows an entry's certificates only after its data is read to the end.
			if (!entry.getName().startsWith("META-INF/") && entry.getCertificates().length != 1) {
				System.exit(2);
			}
		}
		jar.close();
		// the signature comes first, so a JarInputStream verifies as it reads
		JarInputStream in = new JarInputStream(new FileInputStream(args[0]), true);
		int signed = 0;
		for (JarEntry entry; (entry = in.getNextJarEntry()) != null;) {
			// Drains the entry, since JarInputStream also attaches certificates only after the
			// data has been read.
			while (in.read(new byte[1000]) != -1) {
			}
			if (entry.getCertificates() != null) {
				signed++;
			}
		}
		// Exactly 4 entries must come with certificates; any other count exits with 3, distinct
		// from the 2 used for JarFile.
		System.exit(signed == 4 ? 0 : 3);
	}
}
