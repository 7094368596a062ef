/*
 * Writes trace events as nested XML-like elements: each entry opens an m element with the method
 * in attribute v, and every exit writes </m> whatever the method, so nesting only matches when
 * entering and exiting calls are strictly paired. Package-private and obtained through
 * Tracer.newTracer.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.tracer;

class XMLTracer extends Tracer {

    protected String generateEntering(String iMethod)
    {
        return "<m v='" + iMethod + "'>";
    }

    protected String generateError(String iMethod, Throwable iE)
    {
        return "<EXCEPTION" + " method='" + iMethod + "'" + " exception='" + iE.getClass().getCanonicalName() + "	'" + " message='"
                + iE.getMessage() + "'/>";
    }

    protected String generateExiting(String iMethod)
    {
        return "</m>";
    }

    protected String generatePrefix()
    {
        return "XMLTrace";
    }

    protected String generateSuffix()
    {
        return ".xtrace";
    }

}
