/*
 * Calls a static no-argument method, given by name, on a class by reflection, searching that class
 * first and then its superclasses. As in CleanerByName, Clean does the work at most once per
 * instance and leaves any failure text for GetErrorString, which Cleaner collects after Clean.
 */
package com.ralrerix.tools.mautils.utilities.cleaner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StaticCleanerByName implements Cleanable {
    private final Class<?> mClass;
    private final String mCleanMethodName;
    private boolean mAlreadyCleaned;
    private String mErrorString;
    public StaticCleanerByName(Class<?> classObj, String cleanMethodName)
    {
        this.mClass = classObj;
        this.mCleanMethodName = cleanMethodName;
        mAlreadyCleaned = false;
        mErrorString = null;
    }

    /**
     * Synchronized test-and-set: only the first caller gets false and goes on to invoke the
     * method.
     */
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
        hClean(mClass);
    }

    private void hClean(Class<?> clz){
        try{
            final Class<?>[] types = new Class<?>[0];
            Method meth = clz.getDeclaredMethod(mCleanMethodName, types);
            // The Class object is passed only because invoke needs a receiver; for a static method
            // it is ignored.
            meth.invoke(clz);
        }catch(NoSuchMethodException ex){
            // Not declared here, so retry on the superclass. For example, a static reset()
            // declared in A is found after the lookup on its subclass B fails. When no superclass
            // is left, the exception text is stored.
            final Class<?> superClz = clz.getSuperclass();
            if (superClz == null){
                mErrorString = ex.toString();
                assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                        " It might be a bug. Either by the client class, or in this class: " + toString();
            }else{
                hClean(superClz);
            }
        }catch(IllegalAccessException ex){
            // An inaccessible declaration, such as a private method, is skipped the same way.
            final Class<?> superClz = clz.getSuperclass();
            if (superClz == null){
                mErrorString = ex.toString();
                assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                        " It might be a bug. Either by the client class, or in this class: " + toString();
            }else{
                hClean(clz.getSuperclass());
            }
        }catch(InvocationTargetException ex){
            // The method ran and threw, so its message is kept; it may be null.
            mErrorString = ex.getTargetException().getLocalizedMessage();
            assert printStackTraceForAssert(ex) : "This shouldn't happen." +
                    " It might be a bug. Either by the client class, or in this class: " + toString();
        }
    }
    @Override
    public String toString(){
        if (mClass == null){
            return "[" + getClass().getCanonicalName() +"]" + " object is null";
        }
        return "[" + getClass().getCanonicalName() +"]" + " " +
                "class[" + mClass.toString() + "]" + "::" + "method[" + mCleanMethodName + "]";
    }

    public String GetErrorString(){
        return mErrorString;
    }

    /**
     * Prints the trace and returns false, so each assert above fails with its message when
     * assertions are enabled and is skipped entirely when they are not.
     */
    private boolean printStackTraceForAssert(Throwable ex){
        ex.printStackTrace();
        return false;
    }
}
