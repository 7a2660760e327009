/*
 * Folder-typed ZIP entry used as the ".." row placed first by listZipDir.
 */
package unnamed;

final class ZipParentEntry extends ZipEntry2 {
	final Archive archive;

	ZipParentEntry(Archive archive, String name) {
		super(name);
		this.archive = archive;
	}

	@Override
	public final boolean isDirectory() {
		return true;
	}
}
