package com.ralrerix.tools.mautils.log;

import org.apache.log4j.Level;

/**
 * This class is used for SQL debug information generated during a report or document execution
 */
public class SQLLevel extends Level
{
	public final static int SQL_INT = 10010;
	/**
	 * 10010 puts SQL between DEBUG (10000) and Progress (10015), so a logger set to PROGRESS drops
	 * SQL messages.
	 */
	public static final Level SQL = new SQLLevel( SQL_INT, "SQL#com.ralrerix.tools.mautils.log.SQLLevel", 7 );

    /**
     * Instantiate a SQLLevel with the an explicit level name.  See the super constructor {@link org.apache.log4j.Level} for more details.
     */
    protected SQLLevel( int level, String levelStr, int syslogEquivalent )
    {
        super( level, levelStr, syslogEquivalent );
    }

    /**
     * @return {@link #SQL} level with name "SQL" else will return {@link Level#DEBUG} if name does not match.
     */
    public static Level toLevel( String arg )
    {
        // Only "SQL" in any case matches; other names are resolved by the standard log4j levels.
        if ( arg != null && arg.toUpperCase().equals( "SQL" ) )
        {
            return SQL;
        }
        return toLevel( arg, SQLLevel.DEBUG );
    }

    /**
     * @return the {@link #SQL} level when param value is {@link #SQL_INT} else will return {@link Level#DEBUG} if name does not match.
     */
    public static Level toLevel( int arg )
    {
        if ( arg == SQL_INT )
        {
            return SQL;
        }
        // Integers other than 10010 resolve as standard log4j levels, falling back to DEBUG.
        return toLevel( arg, SQLLevel.DEBUG );
    }

    /**
     * @return the {@link #SQL} level when param value is {@link #SQL_INT}.  If <code>arg</code> does not match the defined {@link Level} int value,
     * then <code>defaultLevel</code> will be the return value.
     */
    public static Level toLevel( int arg, Level defaultLevel )
    {
        if ( arg == SQL_INT )
        {
            return SQL;
        }
        // Any value other than 10010 is passed to Level.toLevel, which returns defaultLevel when
        // nothing matches.
        return Level.toLevel( arg, defaultLevel );
    }

    /**
     * @return {@link #SQL} level with name "SQL" else will return defaultLevel.
     */
    public static Level toLevel( String arg, Level defaultLevel )
    {
        if ( arg != null && arg.toUpperCase().equals( "SQL" ) )
        {
            return SQL;
        }
        return Level.toLevel( arg, defaultLevel );
    }
}
