/*
 * Checked exception whose constructors only forward a message and/or cause to Exception;
 * ICanceler.pollForCancelling declares it, so code polling for a cancel must catch or redeclare
 * it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel;

public class OperationCanceledException extends Exception{

	private static final long serialVersionUID = -1629391577691840854L;

	public OperationCanceledException(){
		super();
	}
	
	public OperationCanceledException(Throwable throwable){
		super(throwable);
	}
	
	public OperationCanceledException(String message, Throwable throwable){
		super(message,throwable);
	}
	
	public OperationCanceledException(String message){
		super(message);
	}

}
