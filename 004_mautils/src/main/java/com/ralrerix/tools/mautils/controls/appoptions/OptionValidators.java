/*
 * Holds the shared validators that DefaultOption.setValue runs on each non-null new value; each
 * validate call either returns the string to store, which can differ from the input, or throws
 * InvalidValueOptionException. The anonymous validators are constants, while the nested classes
 * are built with their own bounds or Format. getType reports a type code for each validator.
 */
package com.ralrerix.tools.mautils.controls.appoptions;

import com.ralrerix.tools.mautils.controls.appoptions.base.InvalidValueOptionException;
import com.ralrerix.tools.mautils.controls.appoptions.base.OptionValidator;
import com.ralrerix.tools.mautils.utilities.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.text.ParseException;

/**
 * Validator types
 * 
 */
public interface OptionValidators {

	/**
	 * Validator for boolean options
	 * 
	 */
	public static final OptionValidator BOOLEAN_VALIDATOR = new OptionValidator() {
		public String validate(String sValue)
				throws InvalidValueOptionException {
			// accepted values: true/1/on and false/0/off
			if (sValue.toLowerCase().equals("true") || sValue.equals("1")
					|| sValue.toLowerCase().equals("on")) {
				return "true";
			} else if (sValue.toLowerCase().equals("false") || sValue.equals("0")
					|| sValue.toLowerCase().equals("off")) {
				return "false";
			}
			throw new InvalidValueOptionException(sValue);
		}

		// boolean type
		public int getType() {
			return OptionValidator.BOOLEAN_TYPE;
		}
	};

	/**
	 * Validator for strings
	 * 
	 */
	public static final OptionValidator DEFAULT_VALIDATOR = new OptionValidator() {

		public String validate(String sValue) {
			// A null value throws NullPointerException here, which callers avoid because
			// DefaultOption.setValue only validates non-null values.
			return sValue.trim();
		}

		// string type
		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Match something like "*.sql", except executable extensions
	 */
	public static final OptionValidator EXTENSION_VALIDATOR = new OptionValidator() {

		public String validate(String sValue) throws InvalidValueOptionException {
			// String.matches needs the whole value to fit, so "*.sql" passes, while "*.tar.gz"
			// fails because \w excludes the dot. The three extensions are excluded whatever their
			// case, so "*.EXE" is also rejected.
			if (sValue.matches("\\*\\.\\w+") &&  //extension
			    !sValue.equalsIgnoreCase("*.exe") &&
			    !sValue.equalsIgnoreCase("*.dll") &&
			    !sValue.equalsIgnoreCase("*.bat")
			   ){
				return sValue.trim();			
			}
			else{
				throw new InvalidValueOptionException(sValue);
			}
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Validator for input filenames
	 * 
	 */
	public static final OptionValidator FILEINPUT_VALIDATOR = new OptionValidator() {
		public String validate(String sValue)
				throws InvalidValueOptionException {
			//Get file with absolute path
			String userFile = FileUtilities.getUserDirFileName(sValue);
			// The resolved name, not the raw input, is what gets stored and what the exception
			// reports.
			File file = FileUtilities.fileCanBeRead(userFile);
			if (file != null)
				return userFile;
			throw new InvalidValueOptionException(userFile);
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Validator for output filenames
	 * 
	 */
	public static final OptionValidator FILEOUTPUT_VALIDATOR = new OptionValidator() {
		public String validate(String sValue)
				throws InvalidValueOptionException {
			//Get file with absolute path
			String userFile = FileUtilities.getUserDirFileName(sValue);
			File file = FileUtilities.fileCanBeWritten(userFile);
			if (file != null)
				return userFile;
			throw new InvalidValueOptionException(userFile);
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Validator for csv output filename
	 * 
	 */
	public static final OptionValidator CSV_FILEOUTPUT_VALIDATOR = new OptionValidator() {
		public String validate(String sValue)
				throws InvalidValueOptionException {
			//Get file with absolute path
			String sUserFile = FileUtilities.getUserDirFileName(sValue);
			try {
				File file = FileUtilities.fileCanBeWrittenWithEx(sUserFile);
				
				if (file != null)
					return sUserFile;
			} catch (IOException e) {
			    // This keeps the IOException's message and its cause, not the IOException itself.
			    throw new InvalidValueOptionException(e.getMessage(), e.getCause());
			}
			// Reached when the check returns null without throwing.
			throw new InvalidValueOptionException(sUserFile);
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Validator for an existing directory
	 * 
	 */
	public static final OptionValidator DIRECTORY_VALIDATOR = new OptionValidator() {
		public String validate(String sValue)
				throws InvalidValueOptionException {

			// The directory test uses the untrimmed value, but the trimmed value is what gets
			// returned.
			File f = new File(sValue);
			if (!f.isDirectory()) {
				throw new InvalidValueOptionException(sValue);
			}
			return sValue.trim();
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}
	};

	/**
	 * Validator for a natural number
	 * 
	 */
	public static final OptionValidator NATURAL_NUM_VALIDATOR = new NumRangeValidator(
			1, Integer.MAX_VALUE);

	/**
	 * Validator for a range of integer numbers
	 * 
	 */
	class NumRangeValidator implements OptionValidator {

		/**
		 * Both bounds are inclusive.
		 */
		private int m_iMin, m_iMax;

		public NumRangeValidator(int iMin, int iMax) {
			m_iMin = iMin;
			m_iMax = iMax;
		}

		// numeric type
		public int getType() {
			return OptionValidator.INT_TYPE;
		}

		public String validate(String sValue)
				throws InvalidValueOptionException {
			try {
				// parseInt does not trim, so " 5" fails, and a null value also ends up as
				// InvalidValueOptionException.
				int i = Integer.parseInt(sValue);
				if (i < m_iMin || i > m_iMax) {
					// An out-of-range value reuses the parse-failure path, so both cases raise the
					// same exception carrying the raw value.
					throw new NumberFormatException();
				}
				// The original text is kept, so "+5" within range is stored as "+5", not "5".
				return sValue;
			} catch (NumberFormatException e) {
				throw new InvalidValueOptionException(sValue);
			}
		}
	}

	/**
	 * Validator for a range of floating point numbers
	 * 
	 */
	class FloatingPointRangeValidator implements OptionValidator {

		private double m_iMin, m_iMax;

		/**
		 * Constructor
		 * 
		 * @param iMin
		 *            Minimium
		 * @param iMax
		 *            Maximum
		 */
		public FloatingPointRangeValidator(double iMin, double iMax) {
			m_iMin = iMin;
			m_iMax = iMax;
		}

		// numeric type
		public int getType() {
			return OptionValidator.INT_TYPE;
		}

		public String validate(String sValue)
				throws InvalidValueOptionException {
			try {
				// Unlike parseInt, parseDouble ignores surrounding whitespace and accepts forms
				// such as "1e3", which is compared as 1000.0 and returned unchanged.
				double i = Double.parseDouble(sValue);
				if (i < m_iMin || i > m_iMax) {
					throw new NumberFormatException();
				}
				return sValue;
			} catch (NumberFormatException e) {
				throw new InvalidValueOptionException(sValue);
			}
		}
	}

	/**
	 * Validator that uses a format to validate the input
	 * 
	 */
	class FormatValidator implements OptionValidator {

		private Format m_oFormat;

		/**
		 * Constructor
		 * 
		 * @param oFormat
		 *            Format to use to validate the option
		 */
		public FormatValidator(Format oFormat) {
			m_oFormat = oFormat;
		}

		public int getType() {
			return OptionValidator.DEFAULT_TYPE;
		}

		public String validate(String sValue)
				throws InvalidValueOptionException {
			try {
				// Format.parseObject(String) only fails when nothing parses from the start, so
				// with a NumberFormat the value "12abc" passes. The parsed object is discarded.
				m_oFormat.parseObject(sValue);
			} catch (ParseException e) {
				throw new InvalidValueOptionException(sValue);
			}
			// The input is stored as typed, not reformatted.
			return sValue;
		}
	}

}
