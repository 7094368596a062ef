package com.ralrerix.tools.mcdgnstc.logminer.model.extractors.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractorUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.InvalidEntryTextException;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.ComponentCompositeSubParser;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.decorator.ExtractorDecoratorFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.matchiterator.DummyInfiniteIteratorFactory;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.composite.impl.patterngenerator.OneOfEachPatternGenerator;

import java.util.Collection;
import java.util.Iterator;

/**
 * Presents a composite extractor unit as a whole-entry extractor by passing every composite
 * operation on to mCompositeSubParser. parseString(String) makes a new Entry, fills it through the
 * composite and returns it, or returns null when the composite reports false.
 * createDefaultComposite assembles a ComponentCompositeSubParser from a pattern generator, a
 * match-iterator factory and a decorator factory. initializeDefaultComposite installs that
 * composite.
 */
public abstract class LogEntryExtractorAdapter implements IEntryExtractor, ICompositeExtractorUnit {
	
	/**
	 * Stays null until a subclass assigns it, for example through initializeDefaultComposite, and
	 * each delegating method dereferences it, so it has to be set before any call.
	 */
	protected ICompositeExtractorUnit mCompositeSubParser;
	
	@Override
	public Iterator<String> subEntryIterator(String text) {
		return mCompositeSubParser.subEntryIterator(text);
	}
	
	@Override
	public Iterator<IEntryExtractorUnit> iterator() {
		return mCompositeSubParser.iterator();
	}


	@Override
	public void add(IEntryExtractorUnit iUnit) {
		mCompositeSubParser.add(iUnit);
		
	}

	@Override
	public void addAll(
			Collection<? extends IEntryExtractorUnit> iUnits) {
		mCompositeSubParser.addAll(iUnits);
	}


	@Override
	public String getRecognizablePattern() {
		return mCompositeSubParser.getRecognizablePattern();
	}

	@Override
	public boolean parseString(IEntry e, String text)
			throws InvalidEntryTextException {
		return mCompositeSubParser.parseString(e, text);
	}

	@Override
	public IEntry parseString(String textToParse) throws InvalidEntryTextException {
		// A new entry is made on each call, so results from separate parses never share state.
		IEntry out = new Entry();
		if (mCompositeSubParser.parseString(out, textToParse)) {
			return out;
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * @return the Default Composite Sub Parser
	 */
	protected ComponentCompositeSubParser createDefaultComposite(){
		ExtractorDecoratorFactory lEDFact = new ExtractorDecoratorFactory();
		// The quantifier is set on the decorator factory before the factory is handed to the
		// composite.
		lEDFact.setQuantifier("+");	
	    DummyInfiniteIteratorFactory lMIFact = new DummyInfiniteIteratorFactory();
	    OneOfEachPatternGenerator lCPGen = new OneOfEachPatternGenerator();
		ComponentCompositeSubParser lCSP = new ComponentCompositeSubParser(lCPGen, lMIFact, lEDFact);
		// Null is passed for both prefix and suffix, so the default composite is not asked to
		// match enclosing delimiters.
		lCSP.setPrefix(null);
		lCSP.setSufix(null);
		return lCSP;
	}
	
	/**
	 * Sets the composite sub parser to the default composite.
	 */
	protected void initializeDefaultComposite() {
		mCompositeSubParser = createDefaultComposite();
	}

	@Override
	public IAttributeSpec[] getRecognizedAttributes() {
		// Always throws, so the recognized attributes can't be listed through this adapter.
		throw new java.lang.UnsupportedOperationException();
	}
	
}
