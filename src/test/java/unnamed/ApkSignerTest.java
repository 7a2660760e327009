package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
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

	static final byte[] ARSC = new byte[301];

	/** An APK-like zip: manifest and dex deflated, resources.arsc stored, an old signature. */
	File makeApk() throws Exception {
		File f = tmp.newFile("app.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		out.write("Manifest-Version: 1.0\r\nCreated-By: maker\r\n\r\nName: old\r\nSHA1-Digest: x\r\n\r\n".getBytes());
		out.putNextEntry(new ZipEntry("META-INF/OLD.RSA"));
		out.write(1);
		out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		out.write(new byte[1000]);
		out.putNextEntry(new ZipEntry("classes.dex"));
		out.write("dex\n035 ".getBytes());
		out.putNextEntry(new ZipEntry("res/"));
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
		// the key and certificate are the assets, which an APK holds under "assets/"
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{new File("src/main/").toURI().toURL()}, old));
		try {
			ApkSigner.sign(in, out);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}

		// the JDK counts SHA-1 JAR signatures as unsigned unless allowed
		Security.setProperty("jdk.jar.disabledAlgorithms", "");
		JarFile jar = new JarFile(out, true);
		assertEquals("maker", jar.getManifest().getMainAttributes().getValue("Created-By"));
		assertNull(jar.getEntry("META-INF/OLD.RSA"));
		for (JarEntry entry : Collections.list(jar.entries())) {
			ZipEngineTest.read(jar.getInputStream(entry));
			if (!entry.getName().startsWith("META-INF/")) {
				Certificate[] certs = entry.getCertificates();
				assertNotNull(entry.getName(), certs);
				assertEquals(1, certs.length);
			}
		}
		assertNotNull(jar.getEntry("META-INF/MANIFEST.MF"));
		byte[] sf = ZipEngineTest.read(jar.getInputStream(jar.getEntry("META-INF/CERT.SF")));
		byte[] rsa = ZipEngineTest.read(jar.getInputStream(jar.getEntry("META-INF/CERT.RSA")));
		assertArrayEquals(ARSC, ZipEngineTest.read(jar.getInputStream(jar.getEntry("resources.arsc"))));
		jar.close();

		// CERT.RSA holds the certificate, whose key verifies CERT.SF
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificates(new java.io.ByteArrayInputStream(rsa)).iterator().next();
		byte[] signature = java.util.Arrays.copyOfRange(rsa, rsa.length - 256, rsa.length);
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(cert.getPublicKey());
		check.update(sf);
		assertTrue(check.verify(signature));
		// the signature comes first, so a JarInputStream verifies as it reads
		JarInputStream stream = new JarInputStream(new java.io.FileInputStream(out), true);
		int signed = 0;
		for (JarEntry entry; (entry = stream.getNextJarEntry()) != null;) {
			while (stream.read(new byte[1000]) != -1) {
			}
			if (entry.getCertificates() != null) {
				signed++;
			}
		}
		stream.close();
		assertEquals(4, signed);
		org.apache.commons.compress.archivers.zip.ZipFile offsets = new org.apache.commons.compress.archivers.zip.ZipFile(out);
		assertEquals(0, offsets.getEntry("resources.arsc").getDataOffset() % 4);
		offsets.close();
	}
}
