/*
 * Wraps one JDBC connection, opened from a DSN name, and runs SQL text on it, turning each result
 * row into an object the caller defines. Execute reads every column of every row into a Vector and
 * replaces SQL NULL with an empty string. It then hands that vector, with an AlertDBSQL, to a
 * Row.Factory. Factories build on Row, whose Get helpers convert the loosely typed column values
 * (numeric wrappers, BigDecimal, Date or formatted strings) into the Java types they need. The
 * connection is created once in the constructor, is shared by every Execute call and is released
 * only by Clean.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class Database implements Cleanable {
    /**
     * Opened in the constructor and never replaced; after Clean closes it, Execute and IsValid can
     * no longer use it.
     */
    private final Connection mConnection;

    /**
     * Base class declaration for all of the rows returned from the database. This class does a lot of value conversions.
     * <p>T is supposed to be the common ancestor class or interface.</p>
     * <p>U extends T is supposed to be the instantiatable sub-class.</p>
     */
    public static abstract class Row<T,U extends T> {
        /**
         * Supplies the date and date-time patterns that GetDate and GetDateTime use when a column
         * arrives as text instead of a Date.
         */
        protected final AlertDBSQL mAlertDBSQL;

        public Row(AlertDBSQL iAlertDBSQL) {
            mAlertDBSQL = iAlertDBSQL;
        }

        /**
         * A Date value is returned as is; a String is parsed with the pattern from GetDateFormat.
         * Values from Execute are never null, but a NULL column arrives as an empty string, and
         * parsing that fails with a DiagnosticException.
         */
        protected Date GetDate(Object iObject) throws DiagnosticException {
            if (iObject instanceof Date) {
                Date lDate = (Date) iObject;
                return lDate;
            } else if (iObject instanceof String) {
                try {
                    String lDateFormat = mAlertDBSQL.GetDateFormat();
                    String lString = (String) iObject;
                    // A new formatter is built on each call, so no SimpleDateFormat instance is
                    // shared between calls or rows.
                    Date lDate = new SimpleDateFormat(lDateFormat).parse(lString);
                    return lDate;
                } catch (ParseException ex) {
                    throw new DiagnosticException("Date is in an unexpected format and cannot be parsed");
                }
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + Date.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * Same conversion as GetDate, except that text is parsed with GetDateTimeFormat, so a
         * column holding both date and time must come through this method.
         */
        protected Date GetDateTime(Object iObject) throws DiagnosticException {
            if (iObject instanceof Date) {
                Date lOriginalValue = (Date) iObject;
                return lOriginalValue;
            } else if (iObject instanceof String) {
                try {
                    String lDateTimeFormat = mAlertDBSQL.GetDateTimeFormat();
                    String lString = (String) iObject;
                    Date lDate = new SimpleDateFormat(lDateTimeFormat).parse(lString);
                    return lDate;
                } catch (ParseException e) {
                    throw new DiagnosticException("Date is in an unexpected format and cannot be parsed");
                }
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + Date.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * Widens Byte and Short to int. For BigDecimal, intValueExact rejects fractions and values
         * beyond int range, so 3.0 gives 3 while 3.5 throws a DiagnosticException. Any other type,
         * including the empty string Execute uses for NULL, also throws.
         */
        protected Integer GetInteger(Object iObject) throws DiagnosticException {
            if (iObject instanceof Byte) {
                Byte lByte = (Byte) iObject;
                return lByte.intValue();
            } else if (iObject instanceof Short) {
                Short lShort = (Short) iObject;
                return lShort.intValue();
            } else if (iObject instanceof Integer) {
                return (Integer)iObject;
            } else if (iObject instanceof Long) {
                Long lLong = (Long) iObject;
                return lLong.intValue();
            } else if (iObject instanceof BigDecimal) {
                BigDecimal lBD = (BigDecimal) iObject;
                try {
                    return lBD.intValueExact();
                } catch (ArithmeticException ex) {
                    throw new DiagnosticException("Unexpected row type. Expected " + Integer.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
                }
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + Integer.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * Mirrors GetInteger but targets long, so Byte, Short and Integer widen without loss, and
         * BigDecimal must be whole and fit in a long (for example 5000000000 succeeds here but
         * fails in GetInteger).
         */
        protected Long GetLong(Object iObject) throws DiagnosticException {
            if (iObject instanceof Byte) {
                Byte lByte = (Byte) iObject;
                return lByte.longValue();
            } else if (iObject instanceof Short) {
                Short lShort = (Short) iObject;
                return lShort.longValue();
            } else if (iObject instanceof Integer) {
                Integer lInteger = (Integer)iObject;
                return lInteger.longValue();
            } else if (iObject instanceof Long) {
                return (Long)iObject;
            } else if (iObject instanceof BigDecimal) {
                BigDecimal lBD = (BigDecimal) iObject;
                try {
                    return lBD.longValueExact();
                } catch (ArithmeticException ex) {
                    throw new DiagnosticException("Unexpected row type. Expected " + Long.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
                }
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + Long.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * Only an actual String passes; a numeric or Date column throws instead of being
         * converted, while a NULL column yields the empty string substituted by Execute.
         */
        protected String GetString(Object iObject) throws DiagnosticException {
            if (iObject instanceof String) {
                return (String)iObject;
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + String.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * Treats the column as a numeric flag: zero gives false and any other value gives true, so
         * 2 or -1 both read as true. A BigDecimal must be a whole number within int range, so 0.5
         * throws rather than rounding.
         */
        protected Boolean GetBoolean(Object iObject) throws DiagnosticException {
            if (iObject instanceof Byte) {
                Byte lByte = (Byte) iObject;
                if (lByte == 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (iObject instanceof Short) {
                Short lInt = (Short) iObject;
                if (lInt == 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (iObject instanceof Integer) {
                Integer lInt = (Integer)iObject;
                if (lInt == 0) {
                    return false;
                } else {
                    return true;
                }
            }  else if (iObject instanceof Long) {
                Long lLong = (Long)iObject;
                if (lLong == 0) {
                    return false;
                } else {
                    return true;
                }
            } else if (iObject instanceof BigDecimal) {
                BigDecimal lBD = (BigDecimal) iObject;
                try {
                    int lInt = lBD.intValueExact();
                    if (lInt == 0) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (ArithmeticException ex) {
                    throw new DiagnosticException("Unexpected row type. Expected " + Short.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
                }
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + Short.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }

        /**
         * No conversion is attempted: integer wrapper types are rejected, so this suits columns
         * the driver already returns as BigDecimal.
         */
        protected BigDecimal GetBigDecimal(Object iObject) throws DiagnosticException {
            if (iObject instanceof BigDecimal) {
                return (BigDecimal)iObject;
            } else {
                throw new DiagnosticException("Unexpected row type. Expected " + BigDecimal.class.getCanonicalName() + "  but found " + iObject.getClass().getCanonicalName());
            }
        }


        /**
         * Called by Execute once per result row, with a vector holding one entry per column in
         * column order.
         */
        public interface Factory<T,U> {
			T Create(Vector<Object> iDataRow, AlertDBSQL iAlertDBSQL) throws DiagnosticException;
        }
    }

    /**
     * The DSN is appended to the fixed driver prefix, so "Alerts" becomes jdbc:madbjni:DSN=Alerts,
     * and the credentials travel as the UID and PWD properties. Any failure, not only
     * SQLException, is wrapped in a DiagnosticException naming the DSN, and then no object is
     * created.
     */
    public Database(String iDSN, String iUser, String iPassword) throws DiagnosticException {
        try {
            Properties lProperties = new Properties();
            lProperties.setProperty("UID", iUser);
            lProperties.setProperty("PWD", iPassword);
            mConnection = DriverManager.getConnection("jdbc:madbjni:DSN="+iDSN, lProperties);
        } catch (SQLException ex) {
            throw new DiagnosticException("Could not open database: " + iDSN, ex);            
        } catch (Throwable ex) {
            throw new DiagnosticException("Could not open database: " + iDSN, ex);
        }
    }

    /**
     * Casting null selects the generic overload with no factory; the statement is expected to
     * return no result set, and the empty vector returned is discarded.
     */
    public void Execute(String iSQL, AlertDBSQL iAlertDBSQL) throws DiagnosticException {
        Execute(iSQL, (Row.Factory<Integer, Integer>)null, iAlertDBSQL);
    }

    /**
     * Returns one factory product per row in result order. The vector is empty when no factory is
     * given or when the statement produces an update count instead of a result set.
     */
    public <T,U extends T> Vector<T> Execute(String iSQL, Row.Factory<T,U> iDatabaseRowFactory,
												AlertDBSQL iAlertDBSQL) throws DiagnosticException {
        Vector<T> lResult = new Vector<T>();
        LoggingCleaner lCleaner = new LoggingCleaner();
        try {
            Statement lStatement = mConnection.createStatement();
            // Registering the statement right after creating it lets the finally block's Clean
            // release it whether execution succeeds, the SQL fails or a factory throws.
            lCleaner.Add(lStatement, "close");
            boolean lHasResult = lStatement.execute(iSQL);
            if (iDatabaseRowFactory != null) {
                if (lHasResult == true) {
                    ResultSet lRS = lStatement.getResultSet();
                    ResultSetMetaData lMetaData = lRS.getMetaData();

                    while (lRS.next()) {
                        // The column count sets the initial capacity; columns are read from index
                        // 1 up to that count inclusive, as JDBC numbers them from 1.
                        Vector<Object> lDataRow = new Vector<Object>(lMetaData.getColumnCount());
                        for (int i=1; i<=lMetaData.getColumnCount(); i++) {
                            Object lObjectData = lRS.getObject(i);
                            if (lObjectData != null) {
                                lDataRow.add(lObjectData);
                            } else {
                                // Substituting an empty string keeps every row at exactly one
                                // entry per column, so positions stay aligned: columns a, NULL, c
                                // become [a, "", c].
                                lDataRow.add("");
                            }
                        }
                        T lT = iDatabaseRowFactory.Create(lDataRow, iAlertDBSQL);
                        lResult.add(lT);
                    }
                }
            } else {
                // Only checked when assertions are enabled; it requires factory-less calls to run
                // statements that yield no result set.
                assert lHasResult == false;
            }
        } catch (SQLException ex) {
            throw new DiagnosticException("Could not execute SQL: " + iSQL, ex);
        } catch (Throwable ex) {
            // Any failure, including a DiagnosticException thrown by a factory, is wrapped again
            // with the SQL text in the message.
            throw new DiagnosticException("Could not execute SQL: " + iSQL, ex);
        } finally {
            lCleaner.Clean();
        }
        return lResult;
    }

    /**
     * A timeout of zero means the driver check runs without a time limit. Any exception is
     * swallowed and reported as false, so callers cannot tell a closed connection from a failed
     * check.
     */
    public boolean IsValid() {
        try {
            return mConnection.isValid(0);
        } catch (SQLException ex) {

        } catch (Throwable ex) {

        }
        return false;
    }

    /**
     * Closes the connection and ignores every exception, so calling it on an already closed
     * connection still returns normally.
     */
    @Override
    public void Clean() {
        try {
            mConnection.close();
        } catch (SQLException ex) {

        } catch (Throwable ex) {

        }
    }
}
