package com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnitBuilder;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITransfer;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.IOException;

/**
 * Helper class to save if's at Class caller, given a source representation,
 * will create the required log unit
 */
public class FileLogUnitBuilderImpl<K> implements IFileLogUnitBuilder<K> {

    /**
     * Picks the builder from the extractor type: parsable types go to one and all others to the
     * other.
     */
    private final IFileLogUnitBuilder<K> mNonParsableBuilder;
    private final IFileLogUnitBuilder<K> mParsableBuilder;

    public FileLogUnitBuilderImpl(IFileLogUnitBuilder<K> iNonParsableBuilder, IFileLogUnitBuilder<K> iParsableBuilder) {
        mNonParsableBuilder = iNonParsableBuilder;
        mParsableBuilder = iParsableBuilder;
    }

    /**
     *
     * @param iFile transfer object containing data needed by the {@link
     * com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess}
     * to load/parse the temprary file.
     * @param iLogProperties log properties, as defined by {@link com.ralrerix.tools.mcdgnstc.gui.navigation.model.LogProperties}
     * will signal which {@link IFileLogUnitBuilder} will perform the create.
     * @return log file unit representation
     */
    @Override
    public IFileLogUnit<K> createLogUnit(ITransfer iFile, LogProperties iLogProperties) throws IOException,
                                                                          DiagnosticException, InvalidValueException, InvalidExpressionTreeStructureException {
        // getExtractorType must not be null here.
        if (iLogProperties.getExtractorType().isParsable())
            return mParsableBuilder.createLogUnit(iFile,iLogProperties);
        else
            return mNonParsableBuilder.createLogUnit(iFile,iLogProperties);

    }
}
