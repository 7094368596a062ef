/*
 * Runs an interactive console session: getNextCmd reads lines through a ConsoleReader and adds
 * each one to a growing text until the ConsoleCmdCollection recognises that text as a command.
 * Once a command runs past one line, the plain prompt gives way to numbered line prompts.
 * Registered IOListeners are told each time multi-line mode starts. A multi-line hint set by
 * helpUser appears as pre-filled numbered lines on the next getNextCmd call and is then cleared.
 * Output goes through a PrintWriter on System.out, and getMaskedString reads one line of input
 * while hiding what is typed.
 */
package com.ralrerix.tools.mautils.controls.console;

import com.ralrerix.tools.mautils.controls.console.base.ConsoleReader;
import com.ralrerix.tools.mautils.controls.console.base.IOListener;
import com.ralrerix.tools.mautils.controls.console.cmd.ConsoleCmd;
import com.ralrerix.tools.mautils.controls.console.cmd.ConsoleCmdCollection;
import com.ralrerix.tools.mautils.utilities.StringUtilities;

import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ConsoleIO
{
	private final ConsoleCmdCollection m_oCmds;
	private ConsoleReader m_oConsole;
	private String m_sPrompt;
	private String m_sHint;
	/**
	 * Only helpUser checks this flag; getNextCmd still enters multi-line mode on a second line
	 * when it is false.
	 */
	private boolean m_bMultiLineAllowed;
	private PrintWriter m_oWriter = new PrintWriter( System.out);
	private ArrayList m_oListeners = new ArrayList();
	
	public ConsoleIO( ConsoleCmdCollection p_oCmds, boolean p_bMultiLineAllowed)
	{
		m_oCmds = p_oCmds;
		m_oConsole = new ConsoleReader();
		m_bMultiLineAllowed = p_bMultiLineAllowed;
		
		setPrompt( "");
	}
	
	public ConsoleCmd getNextCmd()
	{
		String sCmd = "";
		ConsoleCmd oCmd = null;
		String sPrompt;
		int iLine = 1;
		
		boolean bMultiLine = false;
		
		
		// put the hint
		if( m_sHint != null)
		{
			// The split is on each single \n or \r, so a \r\n pair yields an extra empty line. For
			// the hint "a\nb" this prints 1>a and 2>b and leaves iLine at 3, so the next prompt is
			// 3>.
			String[] oLines = m_sHint.split( "[\\n\\r]");
			
			fireEnteredMultiLineMode();
			
			bMultiLine = true;
			
			for( iLine = 1; iLine <= oLines.length; iLine++)
			{
				String sLine = oLines[ iLine - 1] + "\n";
				sCmd += sLine;
				printString( "" + iLine +  ">" + sLine);
			}
			
			// Clearing the hint means it is used by one call only.
			m_sHint = null;
		}
		else
		{
			System.out.println( "");
		}
		
		do
		{
			// initiate prompting
			if( bMultiLine)
			{
				sPrompt = "" + iLine + ">";
			}
			// second line?
			else if( iLine == 2)
			{
				fireEnteredMultiLineMode();
				
				bMultiLine = true;
				sPrompt = "" + iLine + ">";
			}
			else
			{
				sPrompt = m_sPrompt;
			}
			
			
			// build cmd
			String sLine = m_oConsole.readLine( sPrompt);
			// At end of input the partial command is dropped along with the lines read so far.
			if( sLine == null)
			{
				return null;
			}
			// The whole accumulated text, not just the new line, is matched again on each pass.
			sCmd += sLine + "\n";
						
			// check cmd if valid
			oCmd = m_oCmds.getConsoleCmdFor( sCmd);
			
			iLine++;
		}
		while( oCmd == null);
		
		return oCmd;
	}
	
	public void addIOListener( IOListener p_oListener)
	{
		m_oListeners.add( p_oListener);
	}
	
	private void fireEnteredMultiLineMode()
	{
		for( int i = 0; i < m_oListeners.size(); i++)
		{
			((IOListener)m_oListeners.get( i)).enteredMultiLineMode();
		}
	}
	
	public void setPrompt( String p_sPrompt)
	{
		char[] oPrompt = new char[ p_sPrompt.length()];
		Arrays.fill( oPrompt, '-');
		
		// The stored prompt gets a trailing '>', so setPrompt("db") gives "db>".
		m_sPrompt = p_sPrompt + ">";
	}
	
	public void helpUser( String p_sHint, boolean p_bMultiLineHint)
	{
		if( p_bMultiLineHint && !m_bMultiLineAllowed)
		{
			throw new IllegalArgumentException( "multiline mode required to be set");
		}
		
		// A multi-line hint is only stored and shown by the next getNextCmd, while a single-line
		// hint is printed at once after the prompt.
		if( p_bMultiLineHint)
		{
			m_sHint = p_sHint;
		}
		else
		{
			putString( m_sPrompt + p_sHint);
		}
	}
	
	public String askString( String p_sPrompt, String p_sHint, String p_sDefault)
	{
		return m_oConsole.askString( p_sPrompt, p_sHint, p_sDefault);
	}
	
	public boolean askBoolean( String p_sPrompt, boolean p_bDefault)
	{
		return m_oConsole.askBoolean( p_sPrompt, p_bDefault);
	}
	
	public char askCharacter( String p_sPrompt, String p_sAllowedChars, char p_cDefault)
	{
		return m_oConsole.readCharacter( p_sPrompt, p_sAllowedChars, p_cDefault);
	}
	
	public void printString( String p_sMsg)
	{
		p_sMsg = StringUtilities.splitString( p_sMsg, 80);
		m_oWriter.print( p_sMsg);
		m_oWriter.flush();
	}
	
	public void printStringLn( String p_sMsg)
	{
		p_sMsg = StringUtilities.splitString( p_sMsg, 80);
		m_oWriter.println( p_sMsg);
		m_oWriter.flush();
	}
	
	public void putString( String p_sMsg)
	{
		// One backspace per printed character moves the cursor back to where the message began, so
		// the next typed or printed text overwrites it.
		char [] oBackspace = new char[ p_sMsg.length()];
		Arrays.fill( oBackspace, '\b');
		m_oWriter.print( p_sMsg);
		m_oWriter.print( oBackspace);
		m_oWriter.flush();
	}
	
	public static String getMaskedString( InputStream p_oIn, String p_sPrompt) throws IOException
	{
		Console console = System.console();
		// readPassword is used only when reading from System.in with a console present; otherwise
		// the masking thread below overwrites the echoed characters.
		if( System.in.equals( p_oIn) && console != null)
		{
			System.out.print( p_sPrompt);
			return String.valueOf( console.readPassword());
		}
		
		class MaskingThread extends Thread
		{
			private volatile boolean stop = true;
			private char echochar = ' ';

			/**
			 * @param prompt
			 *			The prompt string to display, if any
			 */
			public MaskingThread(String prompt) 
			{
				System.out.print( prompt);
			}

			/**
			 * Begin masking until asked to stop.
			 */
			public void run() 
			{

				int priority = Thread.currentThread().getPriority();
				Thread.currentThread().setPriority( Thread.MAX_PRIORITY);

				try 
				{
					
					// The flag starts set, so a stopMasking call made before the thread
					// starts is kept.
					while( stop) 
					{
						// Printing a backspace and then the echo character every millisecond
						// overwrites whatever was just echoed.
						System.out.print( "\010" + echochar);
						try 
						{
							// attempt masking at this rate
							Thread.sleep( 1);
						}
						catch (InterruptedException iex)
						{
							Thread.currentThread().interrupt();
							return;
						}
					}					
				} 
				finally
				{
					 // restore the original priority
					Thread.currentThread().setPriority( priority);
				}
			}

			/**
			 * Instruct the thread to stop masking.
			 */
			public void stopMasking() 
			{
				this.stop = false;
			}
		}

		int c;
		MaskingThread maskthread = new MaskingThread( p_sPrompt);
		Thread thread = new Thread( maskthread);
		thread.start();
		
		char[] lineBuffer;
		char[] buf;
		buf = lineBuffer = new char[128];

		int room = buf.length;
		int offset = 0;
		
		boolean reading = true;
		while( reading)
		{
			switch( c = p_oIn.read())
			{
                case -1:
                case '\n':
                	reading = false;
                	break;
                case '\r':
                	int c2 = p_oIn.read();
                	
                	if( (c2 == '\n') || (c2 == -1))
                	{
                       	reading = false;
                    	break;
                	}
                	
                	// For a lone \r followed by another byte, the stream is wrapped so that byte
                	// can be pushed back for the next read. Control then falls through, so the \r
                	// itself is stored.
                	if( !(p_oIn instanceof PushbackInputStream))
                	{
                		p_oIn = new PushbackInputStream( p_oIn);
                	}
                	
                	((PushbackInputStream)p_oIn).unread( c2);
                default:
                    
                	// room counts free slots; when it goes negative the buffer grows by 128. At
                	// offset 128 a 256-char buffer is made and room becomes 256-128-1=127, because
                	// one slot is about to be used, and the old buffer is blanked.
                	if( --room < 0)
                    {
                		buf = new char[offset + 128];
                		room = buf.length - offset - 1;
                		System.arraycopy( lineBuffer, 0, buf, 0, offset);
                		Arrays.fill( lineBuffer, ' ');
                		lineBuffer = buf;
                    }
                	
                	buf[offset++] = (char)c;
                	break;
			}
		}
		
		// Masking stops once the line ends, whether by newline or by end of input.
		maskthread.stopMasking();
		
		// An empty line and immediate end of input both return null.
		if( offset == 0)
		{
			return null;
		}
		
		char[] ret = new char[offset];
		System.arraycopy (buf, 0, ret, 0, offset);
		// The working buffer is blanked so the typed characters do not remain in it.
		Arrays.fill (buf, ' ');
		
		return new String( ret);
	}
}
