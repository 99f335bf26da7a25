/*
 * A Swing label that shows the current date and time, refreshed every second by a Swing Timer that
 * calls actionPerformed. It reads the system clock until setTimeSource supplies an EgaTimer.
 */
package zenrovel;

import zenrovel.lang.Language;
import zenrovel.utils.EgaTimer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

public class TimeLabel extends JLabel implements ActionListener {
  SimpleDateFormat formatter;
  Timer timer;  
	EgaTimer mEgaTimer = null;
	long mStartDate = 0;
  
  public TimeLabel() {
    this.setToolTipText(Language.GECERLI_ZAMAN);
    timer = new Timer(1000, this);
    timer.start();
    // The labels come from Language, and times are formatted with the tr-TR locale in the "Turkey"
    // time zone.
    formatter = new SimpleDateFormat("'"+Language.TARIH+":' dd MMMMMM yyyy EEEEEEE' , ' '"+Language.SAAT2+":' HH:mm:ss", new Locale("tr","TR"));
    TimeZone est = TimeZone.getTimeZone("Turkey");
    formatter.setTimeZone(est);
    this.setMinimumSize(new Dimension(270,20));
  }

	public void setTimeSource( EgaTimer pEgaTimer, long pStartDate) {
		mEgaTimer = pEgaTimer;
		mStartDate = pStartDate;		
	}	
	
	@Override
  public void actionPerformed(ActionEvent e) {
	// The sum of mStartDate and getTime() is passed to format as a number, which SimpleDateFormat
	// treats as epoch milliseconds.
	if (mEgaTimer != null) {
		this.setText("<html><b><font color=blue>"+formatter.format( mStartDate +  mEgaTimer.getTime()));
	}
	else { 
		this.setText("<html><b><font color=blue>"+formatter.format(new GregorianCalendar().getTime()));
	}
  }
}
