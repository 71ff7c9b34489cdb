/*
 * Orders SearchResults by distance, smallest first, and equal distances compare as 0. Arguments of
 * any other type fail the cast.
 */
package elderix.talk.guide.search;

import java.util.Comparator;

final class AscendingDistanceComparator
  implements Comparator
{
  @Override
  public final int compare(Object obj1, Object obj2)
  {
    SearchResult first = (SearchResult)obj1;
    SearchResult second = (SearchResult)obj2;
    if (first.distance < second.distance)
      return -1;
    if (first.distance > second.distance)
      return 1;
    return 0;
  }
}
