package elderix.talk.guide.search;

import java.util.Comparator;

/**
 * Sorts nearest first: a smaller distance comes earlier, and equal distances compare as 0.
 */
final class AscendingDistanceComparator
  implements Comparator
{
  @Override
  public final int compare(Object obj1, Object obj2)
  {
    SearchResult local1 = (SearchResult)obj1;
    SearchResult local2 = (SearchResult)obj2;
    if (local1.distance < local2.distance)
      return -1;
    if (local1.distance > local2.distance)
      return 1;
    return 0;
  }
}
