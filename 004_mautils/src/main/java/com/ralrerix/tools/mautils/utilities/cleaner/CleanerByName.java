/*
 * Calls a no-argument method, given by name, on one held object by reflection, looking in the
 * object's runtime class first and then up its superclasses. Clean does this at most once per
 * instance, and any failure is kept as text that Cleaner reads through GetErrorString right after
 * calling Clean.
 */
package com.ralrerix.tools.mautils.utilities.cleaner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CleanerByName<T> implements Cleanable {
    private final T mT;
    private final String mCleanMethodName;
    /**
     * Set by the first Clean call and never cleared, so later calls from any thread return without
     * invoking anything.
     */
    private boolean mAlreadyCleaned;
    private String mErrorString;
    public CleanerByName(T t, String cleanMethodName)
    {
        this.mT = t;
        this.mCleanMethodName = cleanMethodName;
        mAlreadyCleaned = false;
        mErrorString = null;
    }

    private synchronized boolean AtomicAlreadyCleaned(){
        // we could be called from several threads.
        // make sure we only clean once.
        if (mAlreadyCleaned){
            return true;
        }
        mAlreadyCleaned = true;
        return false;
    }

    @Override
    public void Clean(){
        if (AtomicAlreadyCleaned()){
            return;
        }
        if (mT != null){
            // The search starts at the runtime class, not at the type T, so a method declared only
            // on a subclass is still found.
            hClean(mT.getClass());
        }
    }

    private void hClean(Class<?> clz){
        // Each recursion level clears this, so only the outcome of the deepest level is kept.
        mErrorString = null;
        if (mT == null){
            return;
        }
        try{
            final Class<?>[] types = new Class<?>[0];
            Object[] args = new Object[0];
            Method meth = clz.getDeclaredMethod(mCleanMethodName, types);
            meth.invoke(mT, args);
        }catch(NoSuchMethodException ex){
            // Not declared on this class, so retry on the superclass. For example, if mT is a B
            // that extends A and only A declares reset(), the lookup on B fails and the retry on A
            // invokes it. Once the search passes Object, the exception text is stored.
            final Class<?> superClz = clz.getSuperclass();
            if (superClz == null){
                mErrorString = ex.toString();
                assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                        " It might be a bug. Either by the client class, or in this class: " + toString();
            }else{
                hClean(superClz);
            }
        }catch(IllegalAccessException ex){
            // A declared but inaccessible method, such as a private one, is passed over the same
            // way.
            final Class<?> superClz = clz.getSuperclass();
            if (superClz == null){
                mErrorString = ex.toString();
                assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                        " It might be a bug. Either by the client class, or in this class: " + toString();
            }else{
                hClean(clz.getSuperclass());
            }
        }catch(InvocationTargetException ex){
            // The cleanup method itself threw, so its message is kept; it may be null.
            mErrorString = ex.getTargetException().getLocalizedMessage();
            assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                    " It might be a bug. Either by the client class, or in this class: " + toString();
        }
    }

    /**
     * Always returns false, so with assertions enabled each assert prints the trace and then
     * throws AssertionError; with assertions disabled this is never called.
     */
    private boolean printStackTraceForAssert(Throwable ex){
        ex.printStackTrace();
        return false;
    }

    public String GetErrorString(){
        return mErrorString;
    }

    @Override
    public String toString(){
        if (mT == null){
            return "[" + getClass().getCanonicalName() +"]" + " object is null";
        }
        return "[" + getClass().getCanonicalName() +"]" + " " +
                "class[" + mT.getClass().getCanonicalName() + "]" + "::" + "method[" + mCleanMethodName + "]";
    }
}
