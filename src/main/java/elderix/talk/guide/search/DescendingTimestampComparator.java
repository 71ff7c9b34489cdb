/*
 * Orders SearchResults by timestamp, largest (newest) first, by inverting the usual result; equal
 * timestamps compare as 0.
 */
package elderix.talk.guide.search;

import java.util.Comparator;

final class DescendingTimestampComparator
  implements Comparator
{
  @Override
  public final int compare(Object obj1, Object obj2)
  {
    SearchResult first = (SearchResult)obj1;
    SearchResult second = (SearchResult)obj2;
    if (first.timestamp < second.timestamp)
      return 1;
    if (first.timestamp > second.timestamp)
      return -1;
    return 0;
  }
}
