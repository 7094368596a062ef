/*
 * Gives a shared retry path to file actions that depend on WOW redirection. Each nested class
 * captures its arguments at construction and puts one StringHelpers file call, or one reader
 * action, into run. Callers use DoOperation and never call run directly. Each attempt creates its
 * own redirector and cleans it in a finally block. The first mode is therefore released before the
 * retry starts, and neither mode stays active after DoOperation returns or throws.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

/**
 * Runs a file action under a WOW redirection mode, retrying once with REDIRECTION_MODE_REDIRECT if the first attempt
 * fails in any other mode.
 */
public abstract class FileOperation<T> {
   /**
    * The mode for the first attempt; any retry always uses REDIRECTION_MODE_REDIRECT.
    */
   private int mWOWMode;
 
   public FileOperation(int iWOWMode) {
      mWOWMode = iWOWMode;
   }
   protected abstract T run() throws DiagnosticException;
   
   /**
    * For example, with a mode other than REDIRECT, a failing first run is caught, its redirector
    * is cleaned, and run is called again under REDIRECT. If the retry also fails, its exception
    * propagates and the first one is dropped. Only DiagnosticException triggers a retry; other
    * exceptions propagate after cleanup. A successful first run returns from inside the try, and
    * the finally block still cleans up.
    */
   public T DoOperation() throws DiagnosticException {
      FileUtilities.WOWRedirector lWOWRedirector = new FileUtilities.WOWRedirector(mWOWMode);
      try {
         return run();
      } catch (DiagnosticException ex) {
         // REDIRECTION_MODE_REDIRECT is the retry mode, so a failure there has nothing left to try.
         if (mWOWMode == FileUtilities.WOWRedirector.REDIRECTION_MODE_REDIRECT) {
            throw ex;
         }
         // if we failed and we did NOT disable WOW, try again with it disabled
      } finally {
         // Runs on success, on rethrow and on the fall-through to the retry, so the first
         // redirector is cleaned before the second one is created.
         lWOWRedirector.Clean();
      }
      
      
      // Reached only after a first attempt under a mode other than REDIRECT has failed.
      FileUtilities.WOWRedirector lWOWDisable = new FileUtilities.WOWRedirector(FileUtilities.WOWRedirector.REDIRECTION_MODE_REDIRECT);
      try {
         return run();
      } finally {
         lWOWDisable.Clean();
      }
   }
   
   public static class CopyFileOperation extends FileOperation<Void> {
      private final String mLocalFileName;
      private final String mSourceFileName;
      
      CopyFileOperation(String iLocalFileName, String iSourceFileName, int iWOWMode) {
         super(iWOWMode);
         mLocalFileName = iLocalFileName;
         mSourceFileName = iSourceFileName;
      }

      @Override
      public Void run() throws DiagnosticException {
         // The local name is passed first and the source name second, in the order
         // StringHelpers.CopyFile takes them.
         StringHelpers.CopyFile(mLocalFileName, mSourceFileName);
         // Void actions return null to satisfy the generic return type.
         return null;
      }
   }

   public static class GetFileSizeOperation extends FileOperation<Long> {
      private final String mFileName;
      
      GetFileSizeOperation(String iFileName, int iWOWMode) {
         super(iWOWMode);
         mFileName = iFileName;
      }

      @Override
      public Long run() throws DiagnosticException {
         // Whatever StringHelpers.GetFileSize returns is boxed into a Long.
         return StringHelpers.GetFileSize(mFileName);
      }
   }

   public static class DoesFileOrDirectoryExistOperation extends FileOperation<Boolean> {
      private final String mFullFileName;
      
      DoesFileOrDirectoryExistOperation(String iFullFileName, int iWOWMode) {
         super(iWOWMode);
         mFullFileName = iFullFileName;
      }

      @Override
      public Boolean run() throws DiagnosticException {
         // A failure to check raises DiagnosticException and goes through the retry; a plain false
         // return does not.
         return StringHelpers.DoesFileOrDirectoryExist(mFullFileName);
      }
   }

   public static class DeleteFileOperation extends FileOperation<Void> {
      private final String mFullFileName;
      
      DeleteFileOperation(String iFullFileName, int iWOWMode) {
         super(iWOWMode);
         mFullFileName = iFullFileName;
      }

      @Override
      public Void run() throws DiagnosticException {
         StringHelpers.DeleteFile(mFullFileName);
         return null;
      }
   }

   public static class ReadBinaryFromFileOperation extends FileOperation<byte[]> {
      private final String mFullFileName;
      
      ReadBinaryFromFileOperation(String iFullFileName, int iWOWMode) {
         super(iWOWMode);
         mFullFileName = iFullFileName;
      }

      @Override
      public byte[] run() throws DiagnosticException {
         return StringHelpers.ReadBinaryFromFile(mFullFileName);
      }
   }


   public static class NewBinaryChunkingReaderOperation extends FileOperation<StringHelpers.BinaryChunkingReader> {
      private final String mFullPath;
      
      NewBinaryChunkingReaderOperation(String iFullPath, int iWOWMode) {
         super(iWOWMode);
         mFullPath = iFullPath;
      }

      @Override
      public StringHelpers.BinaryChunkingReader run() throws DiagnosticException {
         // A retry builds a fresh reader under REDIRECT and drops the failed attempt's reader, if
         // one was made.
         return new StringHelpers.BinaryChunkingReader(mFullPath);
      }
   }
   
   public static class ReadBinaryChunkOperation extends FileOperation<byte[]> {
      private final StringHelpers.BinaryChunkingReader mBinaryChunkingReader;
      private final int mChunkSize;

      /**
       * Reading is done through a reader that already exists, so the file is not reopened.
       */
      ReadBinaryChunkOperation(StringHelpers.BinaryChunkingReader iBinaryChunkingReader, int iChunkSize, int iWOWMode) {
         super(iWOWMode);
         mBinaryChunkingReader = iBinaryChunkingReader;
         mChunkSize = iChunkSize;
      }

      @Override
      public byte[] run() throws DiagnosticException {
         // Both attempts call Read on the same reader object with the same chunk size.
         return mBinaryChunkingReader.Read(mChunkSize);
      }
   }
   
}
