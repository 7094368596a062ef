package com.ralrerix.tools.mautils.guicontrols.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Content that can be split into pages. ComponentPrinter calls initPrintable with the free area,
 * reads getTotalPrintablePages, then calls printPage for each 0-based index.
 */
public interface PagePrintable {
    /** init the page printable, in tables, mainly to do the calculations of <br>
     *  pages needed. Each table should be able to calculate how many pages it <br>
     *  should occupy to show itself properly, which is related to actual <br>
     *  contents and the paper&orientation it uses. <br>
     *  <br>
     *  pattern: the CompoentPrinter will call initPrintable and ask <br>
     *  getTotalPrintablePages to cal actual pages, store the page count, <br>
     *  then when user ask for print a certain page, then CompoentPrinter <br>
     *  will call printPage () to print the component                    
     *  @param dimension the dimension we can draw.
     */
    public void initPrintable (Dimension dimension);
    
    /** return the total printable pages
     */
    public int getTotalPrintablePages ();
    
    /** draw the content on g. 
     *  @param g
     *  @param index, the page index that is to be printed, begin from 0
     *  @return true if printed successfully, false if error occurred
     */
    public boolean printPage (Graphics2D g, int index);
    
    /** tell the this printable the font it should use.
     *  so it can finish layout planning
     */
    public void setFont (Font oDefaultFont) ;
    
    /** ask for default font 
     */
    public Font getFont () ;
}
