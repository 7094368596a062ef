/*
 * Declares the remote operations on a plugin's assessment result and includes Chunker, which
 * carries a collection of package entries in slices. On the source side, Chunker serializes the
 * entries once to bytes, and PrivateChunkIterator hands them out as slices of at most 1 MiB. On
 * the receiving side, ChunkIterator calls hGetChunk with the chunker's unique id until it gets a
 * Chunk whose data is null, then joins the slices and deserializes them. The calls must run in
 * order: AddAssessResult, GetChunkIterator, GetData repeated while HasData is true, then
 * GetTSPackageEntrys.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public interface AssessResult extends Remotable.Multiton  {
  @SuppressWarnings("serial")
  public static class Chunker implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * A counter shared by every Chunker in the JVM; addAndGet gives the ids 1, 2, 3 and so on
     * without repeats across threads.
     */
    private static AtomicInteger sID = new AtomicInteger(0);
    public final Integer mUniqueID;
    /**
     * Both of these transient fields are left at their default null in a deserialized copy, so
     * only the id and whatever is set later remain usable.
     */
    private transient AssessResult mAssessResult;
    private final transient PrivateChunkIterator mPrivateChunkIterator;

    public Chunker(Collection<TSPackageEntry> iTSPackageEntrys) throws DiagnosticException {
      // Copying into a Vector gives a serializable form of a known type, whatever kind of
      // collection the caller passed.
      Vector<TSPackageEntry> lVector = new Vector<TSPackageEntry>(iTSPackageEntrys);
      byte[] lBytes = StringHelpers.SerializeToByteArray(lVector);
      mPrivateChunkIterator = new PrivateChunkIterator(lBytes);
      mUniqueID = sID.addAndGet(1);
      mAssessResult = null;
    }

    
    public void AddAssessResult(AssessResult iAssessResult) {
      mAssessResult = iAssessResult;
    }

    
    /**
     * Each call starts a new iterator with empty buffers, bound to the result set at that moment.
     */
    public ChunkIterator GetChunkIterator() {
      return new ChunkIterator(this, mAssessResult);
    }

    
    public static class ChunkIterator {
      private final Chunker mChunker;
      private final AssessResult mAssessResult;
      private final Vector<byte[]> mChunks;
      private int mTotalBytes;
      private Boolean mHasData;

      public ChunkIterator(Chunker iChunker, AssessResult iAssessResult) {
        mChunker = iChunker;
        mAssessResult = iAssessResult;
        mChunks = new Vector<byte[]>();
        mHasData = true;
        mTotalBytes = 0;
      }

      
      public Boolean HasData() {
        return mHasData;
      }

      
      /**
       * Makes one hGetChunk round trip per call; a null payload ends the stream, and any other
       * payload is appended and added to the byte total.
       */
      public void GetData() throws DiagnosticException {
        Chunk lChunk = mAssessResult.hGetChunk(mChunker.mUniqueID);
        if (lChunk.mData == null) {
          mHasData = false;
        }
        else {
          mChunks.add(lChunk.mData);
          mTotalBytes = mTotalBytes + lChunk.mData.length;
        }
      }

      
      @SuppressWarnings("unchecked")
      public Collection<TSPackageEntry> GetTSPackageEntrys() throws DiagnosticException {
        // The array is sized from the running total; for example, chunks of 1048576 and 200 bytes
        // give a 1048776-byte array, filled in arrival order.
        byte[] lBytes = new byte[mTotalBytes];
        ByteBuffer lBB = ByteBuffer.wrap(lBytes);
        for (byte[] lChunk : mChunks) {
          lBB.put(lChunk);
        }

        Collection<TSPackageEntry> lTSPackageEntrys;
        try {
          // Only the cast to Collection is checked at run time, not the element type, and a
          // failing cast is rethrown as DiagnosticException.
          lTSPackageEntrys = (Collection<TSPackageEntry>)StringHelpers.DeSerializeFromByteArray(lBytes);
        }
        catch (ClassCastException ex) {
          throw new DiagnosticException(ex);
        }

        return lTSPackageEntrys;
      }
    }

    public PrivateChunkIterator GetPrivateChunkIterator() {
      return mPrivateChunkIterator;
    }

    
    public static class Chunk implements Serializable {
      private static final long serialVersionUID = 1;
      public final byte[] mData;

      public Chunk(byte[] iData) {
        mData = iData;
      }
    }

    
    public static class PrivateChunkIterator {
      private final byte[] mBytes;
      /**
       * Advances on every call, even past the end, so once one call returns null every later call
       * does too.
       */
      private int lChunkNumber = 0;
      private final int CHUNK_SIZE = 1024 * 1024;

      public PrivateChunkIterator(byte[] iBytes) {
        mBytes = iBytes;
      }

      
      /**
       * Returns slice n starting at n times CHUNK_SIZE; for 2621440 bytes, calls 0 and 1 return
       * 1048576 bytes each, call 2 returns 524288 bytes from index 2097152, and call 3 returns
       * null, as does the first call on an empty array.
       */
      public byte[] GetChunk() {
        int lBeginIndex = lChunkNumber * CHUNK_SIZE;
        lChunkNumber += 1;
        if (lBeginIndex >= mBytes.length) {
          return null;
        }

        int lNumberOfBytesToCopy;
        if (lBeginIndex + CHUNK_SIZE > mBytes.length) {
          lNumberOfBytesToCopy = mBytes.length - lBeginIndex;
        }
        else {
          lNumberOfBytesToCopy = CHUNK_SIZE;
        }

        // Copies the slice into a new array, so callers never share the backing byte array.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(mBytes, lBeginIndex, lNumberOfBytesToCopy);
        return os.toByteArray();
      }
    }
  }

  public class ExMethodsHelper{
	  /**
	   * Returns true only for a version above zero; zero and negative values give false.
	   */
	  public static boolean CanUseExMethods(int iVersion){
		  if(iVersion > 0){
			  return true;
		  }else {
			  return false;
		  }
	  }
  }

  String GetPluginIdentifier() throws DiagnosticException;

  
  void Disable() throws DiagnosticException;

  
  Boolean IsDisabled() throws DiagnosticException;

  
  Collection<PlugInResult> GetPIRs() throws DiagnosticException;

  
  Collection<Actions> GetActions() throws DiagnosticException;

  
  void Add(PlugInResult iPlugInResult, Actions iActions) throws DiagnosticException;

  
  Actions GetActionsByActionName(String iActionName) throws DiagnosticException, NotFoundException;

  
  void AddFileToTSPackageInfo(String iName, String iPath, String iFilePath) throws DiagnosticException;

  
  void AddFileToTSPackageInfo(String iName, String iPath, String iFilePath, ExtractorType iExtractorType) throws DiagnosticException;
  
  
  void AddFileToTSPackageInfoEx(String iName, String iPath, String iFilePath, ExtractorType iExtractorType, Integer iIndex) throws DiagnosticException;
  

  
  void AddContentToTSPackageInfo(String iName, String iPath, byte[] iContent) throws DiagnosticException;

  
  void AddContentToTSPackageInfo(String iName, String iPath, byte[] iContent, ExtractorType iExtractorType) throws DiagnosticException;

  
  Boolean HasTSPackageInfo() throws DiagnosticException;

  
  String GUID() throws DiagnosticException;

  
  Collection<TSPackageEntry> GetTSPackageEntrys() throws DiagnosticException;

  
  /**
   * Returns a Chunker whose mUniqueID is the key that ChunkIterator later passes to hGetChunk.
   */
  Chunker StartChunk() throws DiagnosticException;

  
  /**
   * ChunkIterator treats a returned Chunk with null data as the end of the slices for that id.
   */
  Chunker.Chunk hGetChunk(Integer iUniqueID) throws DiagnosticException;

  
  void ClearCaches();

  
  AssessResult Get();
}
