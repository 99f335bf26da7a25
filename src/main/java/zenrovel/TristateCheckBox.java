package zenrovel;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeListener;

/**
 * Secili, secili degil ve kismen secili (DONT_CARE) durumlarini gosterebilen onay kutusu. Kismen
 * secili durum, kutu basili tutuluyormus gibi (armed + selected) cizilir.
 */
public class TristateCheckBox extends JCheckBox
{
	private static final long serialVersionUID = 1L;

	/**
	 * Private constructor: only the three constants below exist, so states are compared by
	 * identity.
	 */
	public static class State
	{
		private State()
		{
		}
	}

	public static final State NOT_SELECTED = new State();
	public static final State SELECTED = new State();
	public static final State DONT_CARE = new State();

	private final TristateDecorator model;

	public TristateCheckBox()
	{
		this(null, null, NOT_SELECTED);
	}

	public TristateCheckBox(String text, Icon icon, State initial)
	{
		super(text, icon);
		// Wraps the model the superclass built; it must be assigned before setState, which reads
		// it.
		model = new TristateDecorator(getModel());
		setModel(model);
		// A null initial state falls into the last branch and starts as DONT_CARE.
		setState(initial);
	}

	public void setState(State state)
	{
		model.setState(state);
	}

	public State getState()
	{
		return model.getState();
	}

	@Override
	public void setSelected(boolean b)
	{
		setState(b ? SELECTED : NOT_SELECTED);
	}

	private class TristateDecorator implements ButtonModel
	{
		private final ButtonModel other;

		private TristateDecorator(ButtonModel other)
		{
			this.other = other;
		}

		/**
		 * Any value other than NOT_SELECTED or SELECTED, including null, becomes DONT_CARE.
		 */
		private void setState(State state)
		{
			if (state == NOT_SELECTED)
			{
				// Disarming before releasing the press keeps the release from counting as a click,
				// which on a toggle model would flip the selection.
				other.setArmed(false);
				setPressed(false);
				setSelected(false);
			} else if (state == SELECTED)
			{
				other.setArmed(false);
				setPressed(false);
				setSelected(true);
			} else
			{
				// The armed flag is what marks DONT_CARE; getState reads it back.
				other.setArmed(true);
				setPressed(true);
				setSelected(true);
			}
		}

		private State getState()
		{
			// Armed without selected reads as NOT_SELECTED.
			if (isSelected() && !isArmed())
				return SELECTED;
			else if (isSelected() && isArmed())
				return DONT_CARE;
			else
				return NOT_SELECTED;
		}

		/**
		 * Ignores arming from the UI, so only setState changes the armed flag.
		 */
		public void setArmed(boolean b)
		{
		}

		public void setEnabled(boolean b)
		{
			// A disabled box also drops out of focus traversal.
			setFocusable(b);
			other.setEnabled(b);
		}

		public boolean isArmed()
		{
			return other.isArmed();
		}

		public boolean isSelected()
		{
			return other.isSelected();
		}

		public boolean isEnabled()
		{
			return other.isEnabled();
		}

		public boolean isPressed()
		{
			return other.isPressed();
		}

		public boolean isRollover()
		{
			return other.isRollover();
		}

		public void setSelected(boolean b)
		{
			other.setSelected(b);
		}

		public void setPressed(boolean b)
		{
			other.setPressed(b);
		}

		public void setRollover(boolean b)
		{
			other.setRollover(b);
		}

		public void setMnemonic(int key)
		{
			other.setMnemonic(key);
		}

		public int getMnemonic()
		{
			return other.getMnemonic();
		}

		public void setActionCommand(String s)
		{
			other.setActionCommand(s);
		}

		public String getActionCommand()
		{
			return other.getActionCommand();
		}

		public void setGroup(ButtonGroup group)
		{
			other.setGroup(group);
		}

		public void addActionListener(ActionListener l)
		{
			other.addActionListener(l);
		}

		public void removeActionListener(ActionListener l)
		{
			other.removeActionListener(l);
		}

		public void addItemListener(ItemListener l)
		{
			other.addItemListener(l);
		}

		public void removeItemListener(ItemListener l)
		{
			other.removeItemListener(l);
		}

		public void addChangeListener(ChangeListener l)
		{
			other.addChangeListener(l);
		}

		public void removeChangeListener(ChangeListener l)
		{
			other.removeChangeListener(l);
		}

		public Object[] getSelectedObjects()
		{
			return other.getSelectedObjects();
		}
	}
}
