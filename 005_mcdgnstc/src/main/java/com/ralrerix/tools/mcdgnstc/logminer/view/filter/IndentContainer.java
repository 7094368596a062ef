package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IIndentContainerModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that wraps a component in order to indent it.
 *
 */
public class IndentContainer extends JPanel {
	private static final long serialVersionUID = 3677970896100680926L;
	/**
	 * The indent grows linearly, 15px per level: depth 3 gives a 45px first column.
	 */
	private static final int PX_INDENT_WIDTH = 15;
	
	private IIndentContainerModel mModel;
	
	/**
	 * Constructor
	 * @param iModel The Model of the panel to display
	 */
	public IndentContainer(IIndentContainerModel iModel) {
		super();
		
		setOpaque(false);

		this.mModel = iModel;

		initializePanel();
	}
	
	private String generateIndentString() {
		// Depth 0 yields "0PX", so top-level nodes get a zero-width indent column.
		int lPxWidth = PX_INDENT_WIDTH * mModel.getDepth();
		
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append(lPxWidth).append("PX");
		
		return lBuffer.toString();
	}
	
	private String generateLayoutString(String indentFillString) {

		StringBuffer lBuffer = new StringBuffer();
		// Depth 2 gives "FILL:30PX:NONE,FILL:DEFAULT:GROW(1.0)", a fixed indent followed by a
		// growing content column.
		lBuffer.append("FILL:").append(indentFillString).append(":NONE,FILL:DEFAULT:GROW(1.0)");
		
		return lBuffer.toString();
	}
	
	private String generateLayoutString() {
		return generateLayoutString(generateIndentString());
	}
	
	/**
	 * Create the decorated panel
	 * @return the JPanel resulting from the command
	 */
	public JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		String lLayoutStr = generateLayoutString();
		// First column is the indent, the wrapped component sits between 2PX rows
		FormLayout formLayout = new FormLayout(lLayoutStr,"CENTER:2PX:NONE,CENTER:DEFAULT:NONE,CENTER:2PX:NONE");
		CellConstraints cc = new CellConstraints();

		panel.setLayout(formLayout);

		// Column 2 is the content column, the one after the indent; row 2 lies between the 2px
		// padding rows.
		panel.add(mModel.getComponent(), cc.xy(2,2));
		
		// Fill components cover columns 1–2 and rows 1–3, that is, every cell of this grid.
		FormLayoutHelper.addFillComponents(panel, new int[]{1,2},new int[]{1,2,3});
		
		return panel;
	}
	
	/**
	 * Layout the components of the panel and set default properties
	 */
	protected void initializePanel() {
		// Constructor initialization
		this.setLayout(new BorderLayout());
		// This is called from the constructor, so the model has to be assigned before it runs.
		add(createPanel(), BorderLayout.CENTER);
	}


}
