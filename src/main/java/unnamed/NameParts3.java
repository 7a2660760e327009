package unnamed;

/**
 * Stem and extension of one lowercased name, as split by FileComparator.splitName. extension is
 * empty when there is none.
 */
final class NameParts3{
  
  String stem;
  String extension;
  final FileComparator comparator;
  
  NameParts3(FileComparator comparator){
    this.comparator = comparator;
  }
  
}
