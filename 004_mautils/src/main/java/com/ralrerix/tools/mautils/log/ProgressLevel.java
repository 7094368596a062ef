package com.ralrerix.tools.mautils.log;

import org.apache.log4j.Level;

/**
 * This class is used for progress messages
 */
public class ProgressLevel extends Level
{
	public final static int PROGRESS_INT = 10015;
	/**
	 * The "#class" suffix in the name lets log4j configuration find this class and call its
	 * toLevel methods. 10015 places it just above DEBUG's 10000 and below INFO's 20000.
	 */
	public static final Level PROGRESS = new ProgressLevel(PROGRESS_INT, "PROGRESS#com.ralrerix.tools.mautils.log.ProgressLevel", 7);

    /**
     * Instantiate a ProgressLevel with the an explicit level name.  See the super constructor {@link org.apache.log4j.Level} for more details.
     */
    protected ProgressLevel( int level, String levelStr, int syslogEquivalent )
    {
        super( level, levelStr, syslogEquivalent );
    }

    /**
     * @return {@link #PROGRESS} level with name "PROGRESS" else will return {@link Level#DEBUG} if name does not match.
     */
    public static Level toLevel( String arg )
    {
        // Only the bare name "PROGRESS" is accepted, in any case; the full "#class" string falls
        // through to the default.
        if ( arg != null && arg.toUpperCase().equals( "PROGRESS" ) )
        {
            return PROGRESS;
        }
        // Any other name resolves to a standard log4j level, or DEBUG when none matches.
        return toLevel( arg, ProgressLevel.DEBUG );
    }

    /**
     * @return the {@link #PROGRESS} level when param value is {@link #PROGRESS_INT} else will return {@link Level#DEBUG} if name does not match.
     */
    public static Level toLevel( int arg )
    {
        if ( arg == PROGRESS_INT )
        {
            return PROGRESS;
        }
        // Integers other than 10015 resolve as standard log4j levels, or DEBUG when none matches.
        return toLevel( arg, ProgressLevel.DEBUG );
    }

    /**
     * @return the {@link #PROGRESS} level when param value is {@link #PROGRESS_INT}.  If <code>arg</code> does not match the defined {@link Level} int value,
     * then <code>defaultLevel</code> will be the return value.
     */
    public static Level toLevel( int arg, Level defaultLevel )
    {
        if ( arg == PROGRESS_INT )
        {
            return PROGRESS;
        }
        return Level.toLevel( arg, defaultLevel );
    }

    /**
     * @return {@link #PROGRESS} level with name "PROGRESS" else will return defaultLevel.
     */
    public static Level toLevel( String arg, Level defaultLevel )
    {
        if ( arg != null && arg.toUpperCase().equals( "PROGRESS" ) )
        {
            return PROGRESS;
        }
        return Level.toLevel( arg, defaultLevel );
    }
}
