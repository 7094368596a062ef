/*
 * Creates a new temporary file from a name prefix and suffix.
 */
package com.ralrerix.tools.mcdgnstc.logminer.controller.model;

import java.io.File;
import java.io.IOException;

public interface ITempFileFactory {
    File newTempFile(String iPrefix, String iSuffix) throws IOException;
}
