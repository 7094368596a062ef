package com.ralrerix.macmdmgr.Executor.router;

// Stand-in for the command manager engine's ResultTypeEnum: <input>_<output> forms of a result.

public enum ResultTypeEnum {
    JAVA_JAVA, JAVA_JSON, JAVA_XML, JSON_JSON, XML_XML
}
