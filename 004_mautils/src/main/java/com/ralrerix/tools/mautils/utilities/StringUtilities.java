package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.webapi.DSSXMLClassFactory;

/**
 * Various utility functions regarding strings
 */
public class StringUtilities {

  /**
   * <code>KEY</code> is the compiler time encryption key for password
   */
  private static final String KEY = "";

  
  /**
   * Changes a string to a simple string that's acceptable as its in an html tag
   * 
   * @param iString
   *                the string to convert
   * @return iString surrounded with html tags
   */
  public static final String toHTMLTag(String iString) {
    return "<html>" + iString.replaceAll("\n", "<br>") + "</html>";
  }
  
  /**
   * Changes a string to a simple string that's acceptable as html... also encodes markup signs
   * 
   * @param iString
   *                the string to convert
   * @return iString surrounded with html tags
   */
  public static final String toHTML(String iString) {
	  iString = encodeMarkupString(iString);
    return "<html>" + iString.replaceAll("\n", "<br>") + "</html>";
  }
  
  public static final String encodeMarkupString(String iString) {
	  iString = iString.replaceAll("&", "&amp;");
	  iString = iString.replaceAll("'", "&apos;");
	  iString = iString.replaceAll("\"", "&quot;");
	  iString = iString.replaceAll("<", "&lt;");
	  iString = iString.replaceAll(">", "&gt;");
	  
	  return iString;
  }
  

  /**
   * Encrypts data the same way as the project builder
   * 
   * @param iString
   *                The string to encrypt
   * @return The encrypted string
   */
  public static final String encrypt(String iString) {
    return DSSXMLClassFactory.getEncryptorInstance().Encrypt(KEY, iString);
  }

  /**
   * Decrypts data as encrypted from the project builder
   * 
   * @param iString
   *                The string to decrypt
   * @return The decrypted string
   */
  public static final String decrypt(String iString) {
	  
	  String returnString = iString;

	  try {
		  returnString = DSSXMLClassFactory.getEncryptorInstance().Decrypt(KEY ,iString);
	  }
	  catch (java.lang.NegativeArraySizeException e) {
		  return "";
	  }
	  
	  if (returnString == null) {
	      returnString = iString;
	  }
	  
	  return returnString;
	  
  }

  /**
   * Decrypts data as encrypted from the project builder
   * 
   * @param iString
   *                The string to decrypt
   * @return The decrypted string
   */  
  public static final String decryptString(String iString)
                   throws Exception
  {
      return decrypt(iString);
  }
  
  
  /**
   * Splits the given string over multiple lines, but the split will occur on spaces, as long as the
   * current line isn't above a certain length.
   * 
   * @param iString
   *                the string to split
   * @param iMaxLineLength
   *                the safe max length for the string
   */
  public static String splitString(String iString, int iMaxLineLength) {
    if (iString == null)
      return "";
    if (iString.length() < iMaxLineLength || iMaxLineLength < 2)
      return iString;

    int newLineIndex, lastNewLineIndex;
    
    // handle each part of the string
    String strSub[] = iString.split("\n");
    StringBuilder iStringAsBuffer = new StringBuilder();
    
    for (int i = 0; i < strSub.length; i++) {
      String currString = strSub[i];

      // if the current line is less than the max length, skip it
      if (currString.length() < iMaxLineLength) {
      	iStringAsBuffer.append(currString + "\n");
      	continue;
      }
      // otherwize handle lines that need to be split
      lastNewLineIndex = 0;
      StringBuilder strbuf = new StringBuilder(currString);
      for (newLineIndex = iMaxLineLength; newLineIndex < strbuf.length(); newLineIndex = lastNewLineIndex
          + iMaxLineLength + 1) {
        int spaceIndex = strbuf.lastIndexOf(" ", newLineIndex);
        // if a - comes after the last space, split there instead
        String splitChar = "\n";
        int minusIndex = strbuf.lastIndexOf("-", newLineIndex);
        if (minusIndex > spaceIndex) {
          spaceIndex = minusIndex;
          splitChar = "-" + splitChar;
        }

        // if no split point was found after the last one, stop
        if (lastNewLineIndex >= spaceIndex || spaceIndex < 0)
          break;

        strbuf.replace(spaceIndex, spaceIndex + 1, splitChar);
        lastNewLineIndex = spaceIndex + splitChar.length() - 1;
      }

      iStringAsBuffer.append(strbuf.append("\n").toString());
    }
      
    // String has an extra newline in it, we don't need so rid of it..
    // (under the case it has a newline)
    iStringAsBuffer.setLength(iStringAsBuffer.length()-1);
    // except if the orig string had a newline!
    if (iString.indexOf("\r\n", iString.length()-2) == -1)
   		iStringAsBuffer.append("\r\n");
    return iStringAsBuffer.toString();
  }

  /**
   * Same as <code>splitString(String iString, int iMaxLineLength)</code> but with a default line
   * length of 70
   * 
   * @param iString
   *                the string to split
   */
  public static String splitString(String iString) {
    return splitString(iString, 70);
  }

  /**
   * Same as <code>splitDoubleByteString(String str, int iMaxLineLength)</code> but with a default line
   * length of 70
   * 
   * @param iString
   *                the string to split
   */
  public static String splitDoubleByteString(String iString) {
    return splitDoubleByteString(iString, 70);
  }
  
  /**
   * Splits the given string over multiple lines, counting chars greater than 256 as double width.
   * 
   * @param str
   *                        the string to split
   * @param iMaxLineLength
   *                        the maximum display size of the string
   */
  public static String splitDoubleByteString(String str, int iMaxLineLength) {
    if (str == null) {
      return "";
    }
    int halfLength = iMaxLineLength / 2;
    if (str.length() < halfLength || halfLength < 2) {
      return str;
    }
    String strSub[] = str.split("\n");
    StringBuffer strbuf;
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < strSub.length; i++) {
      String currString = strSub[i];
      int displayLength = 0;
      
      if (currString.length() < halfLength) {
        result.append(currString + "\n");
      } else {
        strbuf = new StringBuffer(currString);
        int lastPos = 0;
        int numberAsciiChar = 0;
        for (int j = 0; j < strbuf.length(); j++) {
          if (strbuf.charAt(j) > 256) {
            displayLength = displayLength + 2;
            numberAsciiChar = 0;
          } else {
            displayLength++; 
            numberAsciiChar++;
          }
          if (displayLength > iMaxLineLength) {
            if (numberAsciiChar > 0) {
              if (numberAsciiChar < (iMaxLineLength / 2)) {
                strbuf.insert(j - numberAsciiChar, '\n');
                lastPos = numberAsciiChar;
                displayLength = lastPos;
                j++;
              }
            } else {
              strbuf.insert(j, '\n');
              lastPos = 0;
              displayLength = lastPos;
              j++;
            }
          }
        }
        result.append(strbuf.append("\n").toString());
      }
    }
    // String has an extra newline in it, we don't need so rid of it..
    // (under the case it has a newline)
    result.setLength(result.length()-1);
    // except if the orig string had a newline!
    if (str.indexOf("\n\r", str.length()-2) == -1)
   		result.append("\n\r");
    return result.toString();
  }  
  
  public static int indexOfChars(String input, String chars) {
  	
  	int index = -1;
  	
  	for(int c = 0; c < input.length(); c++) {
  		if (chars.indexOf(input.charAt(c)) > -1) {
  			return c;
  		}
  	}
  	
  	return index;
  }

}
