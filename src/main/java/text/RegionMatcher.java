/*
 * Compares a region of two CharSequences like String.regionMatches, delegating when both are
 * Strings and otherwise comparing char by char.
 */
package text;

public class RegionMatcher {
   static boolean regionMatches(CharSequence source, boolean ignoreCase, int thisOffset, CharSequence other, int otherOffset, int length) {
      if (source instanceof String && other instanceof String) {
         return ((String) source).regionMatches(ignoreCase, thisOffset, (String) other, otherOffset, length);
      }
      int sourceRemaining = source.length() - thisOffset;
      int otherRemaining = other.length() - otherOffset;
      // Negative offsets or length, or a region past either end, return false instead of throwing;
      // a length of 0 within bounds returns true.
      if (thisOffset >= 0 && otherOffset >= 0 && length >= 0 && sourceRemaining >= length && otherRemaining >= length) {
         int remaining = length;
         while (remaining-- > 0) {
            char thisChar = source.charAt(thisOffset++);
            char otherChar = other.charAt(otherOffset++);
            if (thisChar != otherChar) {
               if (!ignoreCase) {
                  return false;
               }
               // Both the upper-case and lower-case forms are tried, since some characters match
               // in only one of them.
               if (Character.toUpperCase(thisChar) != Character.toUpperCase(otherChar)
                       && Character.toLowerCase(thisChar) != Character.toLowerCase(otherChar)) {
                  return false;
               }
            }
         }
         return true;
      }
      return false;
   }
}
