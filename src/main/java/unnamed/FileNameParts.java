/*
 * Plain holder filled in after construction. The comparator is only stored, not used here.
 */
package unnamed;

/**
 * Stem and extension of one lowercased name, as split by FileComparator.splitName. extension is
 * empty when there is none.
 */
final class FileNameParts{
  
  String stem;
  String extension;
  final FileComparator comparator;
  
  FileNameParts(FileComparator comparator){
    this.comparator = comparator;
  }
  
}
