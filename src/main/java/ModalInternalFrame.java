import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal dialogs on the manager's desktop: JOptionPane's internal dialogs where
 * Capabilities.hasModalInternalFrames, ordinary ones otherwise. They may be called from the agent's
 * thread, which they block until the user answers.
 */
public class ModalInternalFrame {
	public static void showMessageDialog(Component parent, Object message, String title, int type) {
		show(parent, message, title, type, false);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int type) {
		return show(parent, message, title, type, true);
	}

	private static int show(final Component parent, final Object message, final String title,
							final int type, final boolean confirm)
	{
		final int[] answer = new int[1];
		Runnable dialog = new Runnable() {
			public void run() {
				// Internal dialogs belong to the manager's desktop.
				Component owner =
					(parent instanceof APLAgentMgr) ? ((APLAgentMgr) parent).desktop : parent;
				if (Capabilities.hasModalInternalFrames && confirm)
					answer[0] = JOptionPane.showInternalConfirmDialog(owner, message, title, type);
				else if (Capabilities.hasModalInternalFrames)
					JOptionPane.showInternalMessageDialog(owner, message, title, type);
				else if (confirm)
					answer[0] = JOptionPane.showConfirmDialog(parent, message, title, type);
				else
					JOptionPane.showMessageDialog(parent, message, title, type);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
			return answer[0];
		}
		try {
			SwingUtilities.invokeAndWait(dialog);
		}
		catch (InterruptedException exc) {
			answer[0] = JOptionPane.CLOSED_OPTION;
		}
		catch (InvocationTargetException exc) {
			exc.printStackTrace();
			answer[0] = JOptionPane.CLOSED_OPTION;
		}
		return answer[0];
	}
}
