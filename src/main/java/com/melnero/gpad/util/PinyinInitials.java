/*
 * Turns a string into all possible strings of first letters, one letter per character. Each
 * character first gets an array of candidates: its pinyin initials, itself if it is an ASCII
 * letter, or a single fixed entry otherwise. The arrays are then folded pairwise into their
 * concatenated combinations until one array remains.
 */
package com.melnero.gpad.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinInitials
{
  // Returns every combination of the initials of each character's readings.
  public static String[] initialsCombinations(String str)
  {
    if ((str != null) && (!str.trim().equalsIgnoreCase(""))) {
      char[] input = str.toCharArray();

      HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

      format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

      format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

      // Initials come out uppercase without tone marks, with ü written as v.
      format.setVCharType(HanyuPinyinVCharType.WITH_V);

      String[][] pinyin = new String[str.length()][];
      for (int i = 0; i < input.length; i++)
      {
        char curchar = input[i];
        if (String.valueOf(curchar).matches("")) {
          try {
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
            String[] result = null;

            if ((temp != null) && (temp.length > 0)) {
              result = new String[temp.length];
              for (int j = 0; j < result.length; j++)
              {
                // Only the first letter of each reading is kept, so readings sharing an initial
                // give duplicate entries.
                result[j] = temp[j].substring(0, 1);
              }
            }
            pinyin[i] = result;
          }
          catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
          }
        }
        else if (((curchar >= 'A') && (curchar <= 'Z')) || ((curchar >= 'a') && (curchar <= 'z')))
        {
          pinyin[i] = new String[1];
          pinyin[i][0] = String.valueOf(input[i]);
        } else {
          pinyin[i] = new String[1];
          pinyin[i][0] = "";
        }

      }

      // Each pass merges the first two candidate arrays into every prefix-plus-suffix pairing, so
      // the final count is the product of all lengths; for example, {Z, C} and {A} become {ZA,
      // CA}.
      while (pinyin.length >= 2) {
        int size = pinyin.length;
        int tempLength1 = pinyin[0].length;
        int tempLength2 = pinyin[1].length;

        String[] currentTemp = new String[tempLength1 * tempLength2];
        int index = 0;
        for (int i = 0; i < tempLength1; i++) {
          for (int j = 0; j < tempLength2; j++) {
            currentTemp[(index++)] = (pinyin[0][i] + pinyin[1][j]);
          }
        }
        // The new array is one shorter, with the merged result at index 0 and the rest shifted
        // down; lengths 2, 1 and 3 fold to 2 and 3, then to 6.
        String[][] tempArry = new String[size - 1][];
        for (int i = 2; i < size; i++) {
          tempArry[(i - 1)] = pinyin[i];
        }
        tempArry[0] = currentTemp;
        pinyin = tempArry;
      }
      return pinyin[0];
    }
    // Null or whitespace-only input returns null rather than an empty array.
    return null;
  }
}
