package com.ralrerix.tools.mautils.guicontrols.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled editor kit whose paragraphs are laid out on one line each, however wide, so a text pane
 * in a scroll pane scrolls sideways instead of wrapping.
 */
public class NoWrapEditorKit extends StyledEditorKit
{
    private final ViewFactory mViewFactory = new NoWrapViewFactory(super.getViewFactory());

    @Override
    public ViewFactory getViewFactory()
    {
        return mViewFactory;
    }

    /**
     * Makes non-wrapping paragraph views and leaves every other element to the styled factory.
     */
    private static class NoWrapViewFactory implements ViewFactory
    {
        private final ViewFactory mStyledFactory;

        NoWrapViewFactory(ViewFactory styledFactory)
        {
            mStyledFactory = styledFactory;
        }

        public View create(Element elem)
        {
            if (AbstractDocument.ParagraphElementName.equals(elem.getName()))
            {
                return new NoWrapParagraphView(elem);
            }
            return mStyledFactory.create(elem);
        }
    }

    private static class NoWrapParagraphView extends ParagraphView
    {
        NoWrapParagraphView(Element elem)
        {
            super(elem);
        }

        /**
         * Lays the paragraph out as if the width had no limit.
         */
        @Override
        public void layout(int width, int height)
        {
            super.layout(Short.MAX_VALUE, height);
        }

        /**
         * The paragraph cannot be narrower than its line, so the pane asks for scrolling instead.
         */
        @Override
        public float getMinimumSpan(int axis)
        {
            return super.getPreferredSpan(axis);
        }
    }
}
