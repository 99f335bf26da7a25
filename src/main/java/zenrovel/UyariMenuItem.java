/*
 * A menu item labelled with a bold warning word, whose tooltip shows the legal warning with each
 * newline turned into an HTML line break. Clicking it opens a MessageWindow on the parent frame
 * with the same text at 400 by 280.
 */
package zenrovel;

import zenrovel.lang.Language;
import zenrovel.window.dialogs.MessageWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.border.Border;

class UyariMenuItem extends JMenuItem implements ActionListener{
  protected Border m_activeBorder;
  protected Border m_inactiveBorder;
  protected JFrame parent;
  protected String m_text;
  protected String m_sUrl;
  protected URL m_url;
        
  public UyariMenuItem(JFrame frame ){
    
    super("<html><b>"+Language.UYARI+"!");
    this.parent = frame;
    this.setMaximumSize(new Dimension(55,35));
    this.setMinimumSize(new Dimension(55,35));
    this.setPreferredSize(new Dimension(55,10));
    this.setToolTipText("<html><body style=\"height:10px;font-weight:bold;padding:2px;border-width:2px;border-style:Dashed;border-color:#FFC0C0;font-size:X-Small;font-family:Arial;color:#404040;background-color:white;\"><b><i><font color = 'red'>"+Language.UYARI+":</font>"+Language.YASAL_UYARI.replaceAll("\n", "<br/>") );
    this.addActionListener(this);
  }     
   
  @Override
public void actionPerformed( ActionEvent e ){
      // The new window is not stored in any field.
      new   MessageWindow(parent,1,Language.YASAL_UYARI,new Dimension(400,280));
  }

}
