package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

/**
 * Utility methods for finding files.
 * 
 */
public abstract class FindFiles {
    /**
     * Finds files that match iPath, iStart, iEnd.
     * The isFileOnly parameter returns only files (i.e. not include any directories in path).
     *
     * @param iPath The directory to look in.
     * @param iStart What the file name should start with (accepts all if blank).  You can have more than one option, delimited by ":"
     *               i.e. "file_:file2_"
     * @param iEnd What the file name should end with (accepts all if blank).  You can have more than one option, delimited by ":"
     *               i.e. ".tar:.zip"
     * @return An array of String which are file names
     */
    public static String [] find(String iPath, final String iStart, final String iEnd, final boolean isFileOnly)
    {
      return find(iPath, iStart, iEnd, isFileOnly, 0);
    }

    /**
     * Finds files that match iPath, iStart, iEnd.
     *
     * @param iPath The directory to look in.
     * @param iStart What the file name should start with (accepts all if blank).  You can have more than one option, delimited by ":"
     *               i.e. "file_:file2_"
     * @param iEnd What the file name should end with (accepts all if blank).  You can have more than one option, delimited by ":"
     *               i.e. ".tar:.zip"
     * @param isFileOnly Return only files (i.e. not include any directories in path).
     * @param iPrevXDays Only return files modified in the last X days.  Return all if Zero
     * @return An array of String which are file names
     */
    public static String [] find(String iPath, final String iStart, final String iEnd, final boolean isFileOnly, final int iPrevXDays)
    {
        // A null path gives an empty array. A null iStart or iEnd throws inside the filter, while
        // "" accepts all.
        if (iPath == null) {
          // return an empty array, as for a missing directory
          return new String[0];
        }
      
        File dir = new File(iPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File d, String name) {
                    String lowerCaseName = name.toLowerCase();

                    // split(":") on "" yields [""], which matches everything anyway. An empty
                    // option such as "a:" likewise matches every name. Matching ignores case.
                    boolean lMatchPrefix = iStart.length() == 0;
                    for (String lPrefix : iStart.split(":")) {
                      if (lowerCaseName.startsWith(lPrefix.toLowerCase())) {
                        lMatchPrefix = true;
                        break;
                      }
                    }

                    boolean lMatchSuffix = iEnd.length() == 0;
                    for (String lSuffix : iEnd.split(":")) {
                      if(lowerCaseName.endsWith(lSuffix.toLowerCase())) {
                        lMatchSuffix = true;
                        break;
                      }
                    }

                    boolean lMatchType = true;
                    if (isFileOnly) {
                      lMatchType = new File(d, name).isFile();
                    }

                    boolean lMatchLastModifyDate = true;
        		    if (iPrevXDays > 0) {
                      long lLastModifyTime = new File(d, name).lastModified();
                      // iPrevXDays is converted to milliseconds with long arithmetic to avoid int
                      // overflow, e.g. 30 days = 2,592,000,000 ms, which exceeds
                      // Integer.MAX_VALUE.
                      lMatchLastModifyDate = (new Date().getTime() - lLastModifyTime) <= iPrevXDays * 24L * 60L * 60L * 1000L;
                    }
                    return lMatchPrefix && lMatchSuffix && lMatchType && lMatchLastModifyDate;
                }
            });
            // dir.list can still return null if an I/O error occurs after the existence checks.
            return files;
        }
        else {
            return new String[0];
        }

    }
}
