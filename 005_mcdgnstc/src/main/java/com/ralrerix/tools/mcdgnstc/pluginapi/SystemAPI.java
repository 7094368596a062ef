package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Adds a fact lookup that takes no machine name, plus result creation and persistence, on top of
 * System.
 */
public interface SystemAPI extends System
{
   /**
    * To return a fact with the given string. In a GUI mode, one should use System.GetFact(...) instead.
    * 
    * @param iName
    *           the full name of the fact requested
    * @param iPlugInConfiguration
    *           the PlugIn configuration information from the KnowledgeItem XML
    * @return Fact The requested fact.
    * @throws DiagnosticException
    *            This is thrown if the requested fact is unknown, failed to retrieve, or the PlugIn that created the Fact, or the call to
    *            the PlugIn to retrieve the fact was unable to connect.
    */
   public Fact GetFact(String iName, PlugInConfiguration iPlugInConfiguration) throws DiagnosticException;

   /**
    * To return a new assess result.
    * 
    * @return a new AssessResult object.
    */
   public AssessResult NewAssessResult();

   /**
    * To persist the System object to XML.
    */
   public void PersistToXML();

}
