/*
 * Static helpers used across the tool. They print console messages with optional timestamps,
 * format durations and table blocks, and turn a command-line string into an args-style array.
 * Other helpers open a URL in a browser and derive a short or fully qualified host name. The fully
 * qualified name is found by running platform shell commands through CommandExecutor and stripping
 * line breaks from what they print. The two deprecated methods shift each character by one code
 * point and reverse that shift.
 */
package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtilities 
{
	public static final String COMMON_LANGUAGE = "com.ralrerix.tools.mautils.strings.Res";
	
    public static void writeToConsole(String message, boolean logTimeStamp) 
    {
        if(logTimeStamp) {
            message = getCurrentTime().concat(" ").concat(message);
        }
        System.out.println(message);
    }

    public static void writeToConsoleWithSeconds(String message, boolean logTimeStamp) 
    {
        if(logTimeStamp) {
            message = getCurrentTimeWithSeconds().concat(" ").concat(message);
        }
        System.out.println(message);
    }
    
    public static String getCurrentTime()
    {
        Date d = new Date();
        // The no-argument SimpleDateFormat uses the default locale's short date-and-time pattern,
        // which has no seconds.
        SimpleDateFormat sdf = new SimpleDateFormat();
        return sdf.format(d);
    }
    
    public static String getCurrentTimeWithSeconds()
    {
        Date d = new Date();
        // SHORT date with a LONG time style, which adds seconds and a time zone.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
        return df.format(d);
    }
    
    public static String getCurrentUser()
    {
        String userName = System.getProperty("user.name");
        // \w+ accepts only letters, digits and underscore, so a name such as "a.b" or "x-y" falls
        // back to "guest".
        if (userName == null || userName.length() <= 0 || !userName.matches("\\w+") ) {
            userName = "guest";
        }
        return userName;
    }
    
    public static String getDuration(long timeVarInMilliSec)
    {
        // Milliseconds are truncated to whole seconds, and hours do not wrap at 24. For example,
        // 3723500 ms gives 3723 s, which is 1 h, 2 min and 3 s, so the result is "01:02:03".
        long timeVar = timeVarInMilliSec / 1000L;
        long hours, minutes, seconds;
        hours = timeVar / 3600L;
        minutes = (timeVar - hours * 3600L) / 60L;
        seconds = (timeVar - hours * 3600L - minutes * 60L);

        return String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
    }
    
    public static void initializeLanguage(String lang)
    {
    	LocalizedStrings.initializeLanguage(lang);
    }
    
    @Deprecated
	public static String encrypt(String inString)
    {
        String outString = "";
        int i;
        int len = inString.length();
        for(i = 0; i < len; i++)
        {
            char c = inString.charAt(i); 
            c += 1;
            char c2 = c;
            outString += c2;
        }
            outString = outString+outString;
        return outString;
    }

    @Deprecated
    public static String decrypt(String inString)
    {
        String outString = "";        
        for (int i =0; i < inString.length()/2 ; i++)
        {
            char c = inString.charAt(i);
            c -= 1;
            char c2 = c;
            outString += c2;
        }
        return outString;
    }
    
    /**
     * Based on command line string, emulates args[] array, where elements with white spaces or are nesting quoations are combined 
     * and placed to one element of an array, rest of the elements are distributed one element for one word.
     *  
     * @param lineString Command line.
     * @return Joined elements of the args[] array.
     */
    public static String[] emulateAppArgs( String lineString )
    {
        // Tokens are split on single whitespace characters. For example, run "my file" -v gives
        // the tokens run, "my, file" and -v, and the result is ["run", "my file", "-v"].
        String[] lAppArgs = lineString.trim().split( "\\s" );
        // Sized to the token count, which bounds the argument count because every argument uses at
        // least one token.
        String[] lJoinedAppArgs = new String[ lAppArgs.length ];
        boolean lQuotationStarted = false;
        int lArgNumber = 0;
        
        for ( int lPointer = 0; lPointer < lAppArgs.length; ++lPointer ) {
            if ( lQuotationStarted == false ) {
                if ( lAppArgs[ lPointer ].startsWith( "\"" ) ) {
                    lQuotationStarted = true;
                    lJoinedAppArgs[ lArgNumber ] = lAppArgs[ lPointer ].substring( 1 );
                    // A token such as "x" both opens and closes the quote, giving x. A lone "
                    // token has length 1 and stays open.
                    if ( lAppArgs[ lPointer ].length() > 1 && lAppArgs[ lPointer ].endsWith( "\"" ) ) {
                        lQuotationStarted = false;
                        lJoinedAppArgs[ lArgNumber ] = lJoinedAppArgs[ lArgNumber ].substring( 0, 
                        lJoinedAppArgs[ lArgNumber ].length() - 1 );
                        lArgNumber++;
                    }
                } else {
                    lJoinedAppArgs[ lArgNumber ] = lAppArgs[lPointer];
                    lArgNumber++;
                }
            } else {
                // Inside a quote, tokens are rejoined with one space; the token ending in a quote
                // closes the argument after that quote is cut off.
                lJoinedAppArgs[ lArgNumber ] += " " + lAppArgs[lPointer];
                if ( lAppArgs[lPointer].endsWith( "\"" ) ) {
                    lQuotationStarted = false;
                    lJoinedAppArgs[ lArgNumber ] = lJoinedAppArgs[ lArgNumber ].substring( 0, 
                    lJoinedAppArgs[ lArgNumber ].length() - 1 );
                    lArgNumber++;
                }
            }
        }
        
        // Only completed arguments are copied. An unterminated quoted part never increments
        // lArgNumber, so a "b c yields ["a"].
        String[] lFinalizedAppArgs = new String[ lArgNumber ];
        for ( int i = 0; i < lFinalizedAppArgs.length; ++i ) {
            lFinalizedAppArgs[ i ] = lJoinedAppArgs[ i ];
        }
        return lFinalizedAppArgs;
    }
    
    /**
     * Builds a two-column text block for an 80 character wide console: each key is padded to the
     * width of the longest key, and its value is wrapped into the remaining width, with continuation
     * lines indented under the value column. Empty values are shown as "-".
     * 
     * @param map Map of pair: name and description
     * 
     */
    @SuppressWarnings("unchecked")
	public static String getFormattedTableBlock(Map map)
    {
    	Iterator iterator = map.keySet().iterator();
    	
    	int maxFirstElementWidth = 0;
    	StringBuffer resultBlock = new StringBuffer();
    	
    	final int nativeConsoleWidth = 80;
    	final String lBR = System.getProperty("line.separator");
    	
    	while(iterator.hasNext()) {
    		// The first pass finds the longest key, which sets the width of the key column.
    		maxFirstElementWidth = Math.max(maxFirstElementWidth, iterator.next().toString().length());
    	}
    	
    	// The description width is what remains of 80 columns after the key column and its gap.
    	// For example, a longest key of 10 leaves 68 columns.
    	int valueColumnWidth = nativeConsoleWidth - (maxFirstElementWidth+2);
    	
    	for(Object key2 : map.keySet()) {
    		String key = key2.toString();
    		StringBuffer lPregroupBuffer = new StringBuffer(key);
    		// Each key is padded with spaces up to the longest key's length, so every value starts
    		// in the same column.
    		char[] blankArray = new char[maxFirstElementWidth - key.length()];
    		
    		// Wrap the description into lines that fit the value column
    		String[] descriptionLines = StringUtilities.splitString(((map.get(key).toString().equals("")? "-" : map.get(key).toString())), valueColumnWidth).
    			split("\n|"+lBR);
    		
    		StringBuffer lGroupBuffer = new StringBuffer(descriptionLines[0]);
    		for (int i = 1; i < descriptionLines.length; i++) {
    			// Continuation lines are indented by the key width plus the one separating space,
    			// so they line up under the first description line.
    			char[] blankIntervalArray = new char[maxFirstElementWidth+1]; 
    			Arrays.fill(blankIntervalArray, ' ');
    			lGroupBuffer.append(lBR);
    			lGroupBuffer.append(blankIntervalArray);
    			lGroupBuffer.append(descriptionLines[i]);
    		}
    		
    		Arrays.fill(blankArray, ' ');
    		
    		lPregroupBuffer.append(blankArray);
    		resultBlock.append(lPregroupBuffer);
    		resultBlock.append(" ");
    		resultBlock.append(lGroupBuffer);
    		resultBlock.append(lBR);
    	}
    	
    	return resultBlock.toString();
    }
    
    /**
     * Any IOException from opening the browser is printed and not passed on.
     */
    @Deprecated
    public static void displayURL(String desurl)
    {
        try
        {
            openURLInBrowser(desurl);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void openURLInBrowser(String desurl) throws IOException
    {
        // A null, empty or blank URL is rejected before anything is launched.
        if (desurl == null || desurl.trim().length() == 0) {
            throw new IllegalArgumentException("url can't be null or empty");
        }
        
        Process process = null;
        Exception ie = null;

        URI oUri = null;
        try {
            oUri = new URI(desurl);
        }
        catch (URISyntaxException se) {
            // Text that does not parse as a URI is treated as a file path, and its file URI is
            // used on the non-Windows branch only.
            oUri = (new File(desurl)).toURI();
        }

        if (SystemProperties.isWindowsPlatform()) {
            // On Windows the raw text, not the URI form, goes to rundll32, and a successful launch
            // returns at once.
            String url = "rundll32 url.dll,FileProtocolHandler " + desurl;
            try {
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(url);
                return;
            }
            catch (Exception e) {
                ie = e;
            }
        } 
        else {
            
            desurl = oUri.toString();
            
            // Browsers are tried in this order, and the first one whose process starts wins;
            // firefox is asked for a new window.
            String[] browsers = {"firefox", "netscape", "netscape7", "mozilla" };
            for (String browser : browsers) {
                ProcessBuilder pb = null;
                if (browser.equals("firefox")) {
                    pb = new ProcessBuilder(browser, "-new-window", desurl );
                }
                else {
                    pb = new ProcessBuilder(browser, desurl );
                }
                Map<String, String> env = pb.environment();
                // These two variables are removed from the browser's environment before it starts.
                env.remove("FONTCONFIG_FILE");
                env.remove("LD_LIBRARY_PATH");

                try {
                    process = pb.start();
                    break;
                }
                catch (IOException e) {
                    process = null;
                    ie = e;
                }
            }
        }

        // When nothing started, the last launch failure is wrapped in a localized IOException that
        // names the URL.
        if (process == null) {
            if (ie != null) {
                throw new IOException(LocalizedStrings.getString("IDS_MAUTILS_WEB_BROWSER_NOT_FOUND") + "\n"
                    + LocalizedStrings.localizeMessage("IDS_MAUTILS_FAILED_TO_LOAD", desurl), ie);
            }
        }
    }
    
    /**
     * The static method extracts from the server name or IP address (see arguments) the host name without domain.
     * 
     * Examples: "host1.example.com" => "host1"; "WORKSTATION-01" => "WORKSTATION-01".
     * 
     * @param elementName
     *            - a name of server
     * @return host name without domain.
     */
    public static String getHostName(String elementName)
    {
    	String separatorStr = "\\.";
    	String resultString;
        // A dotted-quad pattern selects the IP path. There, a loopback address maps to the local
        // machine's name, and any other address maps to the first label of its reverse-resolved
        // name.
        Pattern p = Pattern
                .compile("^(\\d{1,3}\\.){3}\\d{1,3}$");
        
        try {
        	if(p.matcher(elementName).matches() == true) {
        		InetAddress ia = InetAddress.getByName(elementName);
        		if(ia.isLoopbackAddress() == true) {
        			resultString = InetAddress.getLocalHost().getHostName();
        		}
                else {
                	resultString = ia.getHostName();
                	// When reverse lookup yields only the IP text again, it equals the input and
                	// is returned unchanged.
                	if(!resultString.equalsIgnoreCase(elementName)) {
                		String lStrings[] = resultString.split(separatorStr);
                		resultString = lStrings[0];
                	}
                }
        	}
        	else {
        		// Non-IP names keep the part before the first dot, and "localhost" maps to the
        		// local machine's name; any exception returns the input as given.
        		int i = elementName.indexOf('.');
        		if (i != -1) {
        			resultString = elementName.substring(0, i);
        		}
        		else {
        			if(elementName.equalsIgnoreCase("localhost") == true) {
            			resultString = InetAddress.getLocalHost().getHostName();
            		}
                    else {
                    	resultString = elementName;
                    }
        		}
        	}
        }
        catch(Exception e) {
        	resultString = elementName;
        }
        return resultString;
    }
    
    /**
     * Returns fully-qualified host name.
     * 
     * @return fully qualified host name
     */
    public static String getFullyQualifiedHostName()
    {
    	// Stays null when os.name matches none of the platforms below. Windows is tested first.
    	String fullyQualifiedHostName = null;
    	
    	/**
    	 * Windows
    	 */
    	if ( System.getProperty("os.name").toLowerCase().contains("windows") ) {
    		final String[] command = new String[] {  "cmd", "/C", "net config workstation | find \"Full\""  };
    		// The null environment lets cmd inherit this process's variables; the other branches
    		// use the LANG=C-only environment.
    		final CommandExecutor exec = new CommandExecutor( null, command, null );    	
    		final String value = exec.getAll();
    		
    		// Line breaks are removed and the last space-separated word of the matching "Full"
    		// line is taken.
    		final String[] parts = value.replaceAll("\\r|\\n", "").split(" ");
    		
    		fullyQualifiedHostName = parts[ parts.length - 1 ];    	
        }
    	
    	/**
    	 * AIX
    	 */
        else if ( System.getProperty("os.name").toLowerCase().contains("aix") ) {
    		final String[] command1 = new String[] { "ksh", "-c", "hostname" };
    		final CommandExecutor exec1 = new CommandExecutor( command1 );    	
    		final String hostName = exec1.getAll();
    		
    		// The domain is the second field of the search line in resolv.conf.
    		final String[] command2 = new String[] { "ksh", "-c", "cat /etc/resolv.conf | grep search | awk '{print $2}'" };
    		final CommandExecutor exec2 = new CommandExecutor( command2 );    	
    		final String domainName = exec2.getAll();
    		
    		fullyQualifiedHostName = hostName + "." + domainName;
    		// Line breaks are removed after joining, so "h\n" + "." + "d\n" becomes "h.d".
    		fullyQualifiedHostName = fullyQualifiedHostName.replaceAll("\\r|\\n", "");    		 
		}
    	
    	/**
    	 * HP-UX
    	 */
        else if ( System.getProperty("os.name").toLowerCase().contains("hp-ux") ) {
    		final String[] command1 = new String[] { "ksh", "-c", "hostname" };
    		final CommandExecutor exec1 = new CommandExecutor( command1 );    	
    		String hostName = exec1.getAll();
    		hostName = hostName.replaceAll("\\r|\\n", "");
    		
    		// The name is the second field of the /etc/hosts lines that contain the short host
    		// name.
    		final String[] command2 = new String[] { "ksh", "-c", "cat /etc/hosts | grep " + hostName + " | awk '{print $2}'" };
    		final CommandExecutor exec2 = new CommandExecutor( command2 );    	
    		
    		fullyQualifiedHostName = exec2.getAll();
    		fullyQualifiedHostName = fullyQualifiedHostName.replaceAll("\\r|\\n", "");    		 
		}
    	
    	/**
    	 * Linux 
    	 */
        else if ( System.getProperty("os.name").toLowerCase().contains("linux") ) {
    		// hostname -f prints the fully qualified name directly; only the trailing line break
    		// is stripped.
    		final String[] command = new String[] { "ksh", "-c", "hostname -f" };
    		final CommandExecutor exec = new CommandExecutor( command );    	
    		fullyQualifiedHostName = exec.getAll();
    		
    		fullyQualifiedHostName = fullyQualifiedHostName.replaceAll("\\r|\\n", "");
		}

    	/**
    	 * Solaris 
    	 */
        else if ( System.getProperty("os.name").toLowerCase().contains("sunos") ) {
    		final String[] command1 = new String[] { "ksh", "-c", "hostname" };
    		final CommandExecutor exec1 = new CommandExecutor( command1 );    	
    		final String hostName = exec1.getAll();
    		
    		final String[] command2 = new String[] { "ksh", "-c", "domainname" };
    		final CommandExecutor exec2 = new CommandExecutor( command2 );    	
    		final String domainName = exec2.getAll();
    		
    		// The name is the host name and the domain name joined with a dot.
    		fullyQualifiedHostName = hostName + "." + domainName; 
    		fullyQualifiedHostName = fullyQualifiedHostName.replaceAll("\\r|\\n", "");    		 
		}
        
    	return fullyQualifiedHostName;
    }
}
