package com.ralrerix.tools.mcdgnstc.plugins.utils.registry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoadLibrary
{
    /**
     * Loads the library through com.ralrerix.utils.registry.LoadLibrary when it is available,
     * otherwise falls back to System.loadLibrary.
     * @param iLibraryName
     * @throws SecurityException
     * @throws UnsatisfiedLinkError
     * @throws NullPointerException
     */   
    public static void loadLibrary(String iLibraryName) throws SecurityException, UnsatisfiedLinkError, NullPointerException {

        Class<?>[] lParameterTypes = new Class[1];
        lParameterTypes[0] = String.class;
        
        Method lMethod = null;  

        try {
            // Found by reflection so that a missing or inaccessible delegate leads to the
            // System.loadLibrary fallback instead of an exception here.
            lMethod = com.ralrerix.utils.registry.LoadLibrary.class.getDeclaredMethod("loadLibrary", lParameterTypes);
            Object[] lArgumentList = new Object[1];
            lArgumentList[0] = iLibraryName;
            lMethod.invoke(null, lArgumentList);
            return;
        } catch (NoSuchMethodException e) { // No such method exists, ignore that
        } catch (IllegalAccessException e) { // Illegal access, ignore that
        } catch (InvocationTargetException e) {
            // Only these three exact types are rethrown as they are, matching the declared throws;
            // subclasses of them fall through to the UnknownError branch below.
            if (e.getTargetException().getClass().equals(SecurityException.class)) {
                throw(SecurityException)e.getTargetException();
            } else if (e.getTargetException().getClass().equals(UnsatisfiedLinkError.class)) {
                throw(UnsatisfiedLinkError)e.getTargetException();
            } else if (e.getTargetException().getClass().equals(NullPointerException.class)) {
                throw(NullPointerException)e.getTargetException();
            } else {
                // Any other failure inside the delegate is turned into UnknownError, so it does
                // not fall back to System.loadLibrary.
                throw new UnknownError(e.getTargetException().getLocalizedMessage());
            }
        } catch (Throwable t) {
            // For any other error fall back to using the System.loadLibrary 
        }

        // Reached only when the reflective call could not be made; a successful delegate call
        // returns above.
        System.loadLibrary(iLibraryName);
    }
}
