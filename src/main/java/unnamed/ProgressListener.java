/*
 * Progress callback carrying packed bytes done and the packed total of the archive.
 */
package unnamed;

/**
 * Told the packed bytes read since the pass began, out of the archive's packed total.
 */
public interface ProgressListener {
	void onProgress(long done, long total);
}
