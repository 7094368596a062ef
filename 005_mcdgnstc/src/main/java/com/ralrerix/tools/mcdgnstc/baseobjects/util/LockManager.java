/*
 * Wraps ReentrantReadWriteLock in named locks and checks, per thread, that locks are taken in a
 * configured order, logging any breach under "LOV" rather than refusing the lock. One shared
 * manager holds the ordered list of lock names set by Initialize. Each RWLock hands out ReadLock
 * and WriteLock holders. Their constructors push an entry onto a thread-local stack, run the
 * checks, then block on the underlying lock. Clean pops the top entry and unlocks, so locks must
 * be released in reverse order of acquisition.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockManager {
  /**
   * Name given to every lock made by CreateNoNestRWLock; the checks recognise such locks by this
   * name.
   */
  private final String sNoNest = "NoNest";
  
  /**
   * Created lazily by GetLockManager; Initialize configures it.
   */
  private static LockManager sLockManager;
  /**
   * Allowed acquisition order of lock names, first to last; taking a lock whose name is not listed
   * is reported. Guarded by mLockStackLock.
   */
  private final Vector<LockOrderInfo> mLockOrder;

  public static class LockOrderInfo {
    public final String mName;
    
    public LockOrderInfo(String iName) {
      mName = iName;
    }
  }
  
  private static class LockStackInfo {
    public final String mName;
    public final LOCK_TYPE mLockType;
    public final String mInstance;

    enum LOCK_TYPE {READ, WRITE}
    
    public LockStackInfo(String iName, LOCK_TYPE iLockType, String iInstance) {
      mName = iName;
      mLockType = iLockType;
      mInstance = iInstance;
    }
  }
  
  /**
   * Each thread's held locks in the order taken, most recent last; GetThreadsLockStack creates it
   * on first use.
   */
  private static ThreadLocal<Vector<LockStackInfo>> mLockStack = new ThreadLocal<Vector<LockStackInfo>>();
  
  /**
   * Serialises the order checks and stack updates with SetLockOrder.
   */
  private final Object mLockStackLock = new Object();

  /**
   * Checks read the order list on every acquisition, so locks created before this call use the new
   * list from then on.
   */
  public static LockManager Initialize(Vector<LockOrderInfo> iLockOrder) {
    assert iLockOrder != null;
    LockManager lLockManager = GetLockManager();
    lLockManager.SetLockOrder(iLockOrder);
    return lLockManager;
  }

  public static LockManager GetLockManager() {
    if(sLockManager == null) {
      sLockManager = new LockManager();
    }
    return sLockManager;
  }

  private LockManager() {
    mLockOrder = new Vector<LockOrderInfo>();
  }
  
  private void SetLockOrder(Vector<LockOrderInfo> iLockOrder) {
    synchronized(mLockStackLock) {
      mLockOrder.clear();
      mLockOrder.addAll(iLockOrder);
    }
  }
  
  /**
   * The order check uses iName, and several locks may share a name.
   */
  public RWLock CreateRWLock(String iName) {
    return new RWLock(iName);
  }

  /**
   * Locks made here skip the order and upgrade checks, but taking a different lock while one is
   * held is reported.
   */
  public RWLock CreateNoNestRWLock() {
    return new RWLock();
  }

  public class LockBase {
    protected final Vector<LockStackInfo> GetThreadsLockStack() {
      Vector<LockStackInfo> lThreadLockStack = mLockStack.get();
      if(lThreadLockStack == null) {
        lThreadLockStack = new Vector<LockStackInfo>();
        mLockStack.set(lThreadLockStack);
      }
      
      return lThreadLockStack;
    }
    
    /**
     * Logs the message, then the given stack as comma-separated name(READ|WRITE) entries, then the
     * current call stack, one frame per line.
     */
    protected final void NotifyLockOrderViolation(String iMessage, Vector<LockStackInfo> iThreadLockStack) {
      StringBuffer lSB = new StringBuffer();
      
      boolean lFirstTime = true;
      for(LockStackInfo lLockPositionType : iThreadLockStack) {
        if(lFirstTime) {
          lFirstTime = false;
        } else {
          lSB.append(", ");          
        }
        lSB.append(lLockPositionType.mName);
        lSB.append("(");
        lSB.append(lLockPositionType.mLockType == LockStackInfo.LOCK_TYPE.READ ? "READ" : "WRITE");
        lSB.append(")");
      }
      
      lSB.append("\r\n");
      
      // Append the current thread's stack trace.
      StackTraceElement[] lStackTrace = Thread.currentThread().getStackTrace();
      for(StackTraceElement lSTE : lStackTrace) {
        lSB.append(lSTE.getClassName());
        lSB.append(".");
        lSB.append(lSTE.getMethodName());
        lSB.append(" File: ");
        lSB.append(lSTE.getFileName());
        lSB.append(" Line: ");
        lSB.append(lSTE.getLineNumber());
        lSB.append("\r\n");
      }
      
      Logger.GetLogger().Log("LOV", "Lock Order Violation: " + iMessage + ". " + lSB.toString());
    }
    
    /**
     * Only reports: the caller still pushes the entry and takes the lock whatever is found.
     */
    protected final void CheckForLockOrderViolation(Vector<LockStackInfo> iThreadLockStack, LockStackInfo iLockInfo) {
      // Copy, so the candidate can be appended for the report without altering the thread's real
      // stack.
      Vector<LockStackInfo> lThreadLockStack = new Vector<LockStackInfo>();
      lThreadLockStack.addAll(iThreadLockStack);
      
      // A NoNest lock cannot be nested.
      for(LockStackInfo lLockInfo : iThreadLockStack) {
        if(lLockInfo.mName.equals(sNoNest)) {
          // Re-entering the same NoNest instance passes; any other lock inside it is reported, and
          // no further check runs.
          if(!lLockInfo.mInstance.equals(iLockInfo.mInstance)) {
            lThreadLockStack.add(iLockInfo);
            NotifyLockOrderViolation("Nesting on a No Nest lock", lThreadLockStack);
            return;
          }
        }
      }
      
      // A NoNest lock is never compared against the order list.
      if(iLockInfo.mName.equals(sNoNest)) {
        return;
      }
    
      // A lock cannot be promoted from read to write.
      if(
          (iThreadLockStack.size() > 0) &&
          (iThreadLockStack.get(iThreadLockStack.size()-1).mName.equals(iLockInfo.mName)) &&
          (iThreadLockStack.get(iThreadLockStack.size()-1).mLockType == LockStackInfo.LOCK_TYPE.READ) &&
          (iLockInfo.mLockType == LockStackInfo.LOCK_TYPE.WRITE)) {
        // Only the top entry is compared, by name; after reporting, checking still goes on to the
        // order test.
        lThreadLockStack.add(iLockInfo);
        NotifyLockOrderViolation("Upgrading a lock position from read to write", lThreadLockStack);
      }
      
      // A Lock has to be acquired in a particular order.
      Integer j = 0;
      // The candidate is checked as the last entry, after those already held.
      lThreadLockStack.add(iLockInfo);
      // j is never reset, so each name must sit at or after the previous entry's position in
      // mLockOrder. With order [A, B, C]: A then C finds positions 0 and 2, no report. C then A
      // leaves j at 2, finds no A from there, and reports. A repeated name matches the same
      // position, so re-taking a lock passes.
      for(LockStackInfo lLockStackInfo : lThreadLockStack) {
        boolean lFound = false;
        while(j < mLockOrder.size()) {
          LockOrderInfo lLockOrderInfo = mLockOrder.get(j);
          
          if(lLockStackInfo.mName.equals(lLockOrderInfo.mName)) {
            lFound = true;
            break;
          }
          j++;
        }
        
        // Empty message; the logged stack shows the breach. Once an entry is missed, j sits at the
        // end, so every later entry is reported too.
        if(!lFound) {
          NotifyLockOrderViolation("", lThreadLockStack);
        }
      }
    }
  }
  
  public class RWLock extends LockBase {
    private final ReentrantReadWriteLock mRWLock;
    private final String mName;
    private final String mInstance;
    
    private RWLock(String iName) {
      mRWLock = new ReentrantReadWriteLock();
      
      mName = iName;
      // A fresh GUID per lock lets the NoNest check tell locks with the same name apart.
      mInstance = StringHelpers.GenerateGUID();
    }

    private RWLock() {
      mRWLock = new ReentrantReadWriteLock();
      
      mName = sNoNest;
      mInstance = StringHelpers.GenerateGUID();
    }
    
    /**
     * Returns a holder that already owns the lock; release it through Clean.
     */
    public ReadLock LockForRead() {
      return new ReadLock(mInstance);
    }
    
    public WriteLock LockForWrite() {
      return new WriteLock(mInstance);
    }
    

    public class ReadLock implements Cleanable {
      private ReadLock(String iInstance) {
        // The check and push come before lock(), so a violation is logged even when the thread
        // then blocks.
        synchronized(mLockStackLock) {
          Vector<LockStackInfo> lThreadLockStack = GetThreadsLockStack();
          
          LockStackInfo lLockPositionType = new LockStackInfo(mName, LockStackInfo.LOCK_TYPE.READ, iInstance);
          
          CheckForLockOrderViolation(lThreadLockStack, lLockPositionType);
          
          lThreadLockStack.add(lLockPositionType);
        }
        
        mRWLock.readLock().lock();
      }
      
      @Override
      public void Clean() {
        synchronized(mLockStackLock) {
          Vector<LockStackInfo> lThreadLockStack = GetThreadsLockStack();
          // Pops the top entry without checking that it belongs to this lock, so the stack stays
          // accurate only when releases mirror acquisitions in reverse.
          lThreadLockStack.removeElementAt(lThreadLockStack.size() - 1);
        }
        
        mRWLock.readLock().unlock();
      }
    };
    
    /**
     * Same bookkeeping as ReadLock; the WRITE entry is what the read-to-write check compares
     * against a READ on top.
     */
    public class WriteLock implements Cleanable {
      private WriteLock(String iInstance) {
        synchronized(mLockStackLock) {
          Vector<LockStackInfo> lThreadLockStack = GetThreadsLockStack();
          
          LockStackInfo lLockPositionType = new LockStackInfo(mName, LockStackInfo.LOCK_TYPE.WRITE, iInstance);
          
          CheckForLockOrderViolation(lThreadLockStack, lLockPositionType);
          
          lThreadLockStack.add(lLockPositionType);
        }
        
        mRWLock.writeLock().lock();
      }
      
      @Override
      public void Clean() {
        synchronized(mLockStackLock) {
          Vector<LockStackInfo> lThreadLockStack = GetThreadsLockStack();
          lThreadLockStack.removeElementAt(lThreadLockStack.size() - 1);
        }
        
        mRWLock.writeLock().unlock();
      }
    };
    
  }
}
